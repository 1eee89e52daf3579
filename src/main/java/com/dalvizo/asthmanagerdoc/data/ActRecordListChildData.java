/*
 * Groups the record items of one date under its recordDate string.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class ActRecordListChildData {
	public String recordDate;
    public ArrayList<ActRecordListChildItemData> recordList;
}
