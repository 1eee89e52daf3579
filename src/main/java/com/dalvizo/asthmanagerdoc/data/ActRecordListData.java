/*
 * Wraps per-date record groups together with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class ActRecordListData extends CommonData {
	public ArrayList<ActRecordListChildData> dataList;
}
