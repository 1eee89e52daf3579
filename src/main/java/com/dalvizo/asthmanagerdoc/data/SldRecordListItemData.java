/*
 * Groups one date's record entries under its recordDate string.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class SldRecordListItemData {
	public String recordDate;//记录日期
	public ArrayList<SldRecordListItemChildData> recordList;//记录列表，包括早中晚
}
