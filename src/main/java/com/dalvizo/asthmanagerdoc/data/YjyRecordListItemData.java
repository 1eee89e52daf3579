/*
 * Pairs a recordDate string with a list of YjyRecordListItemChildData rows.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class YjyRecordListItemData {

    public String recordDate;

    public ArrayList<YjyRecordListItemChildData> recordList;
}
