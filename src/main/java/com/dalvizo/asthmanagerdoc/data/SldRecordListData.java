/*
 * Holds daily record groups and pill entries, with its own errorCode but no errorMsg.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

// Sld 表示量子peakflow
public class SldRecordListData {
	public String errorCode;
	public ArrayList<SldRecordListItemData> dataList;
	public ArrayList<PillsListData> pillsList;
}
