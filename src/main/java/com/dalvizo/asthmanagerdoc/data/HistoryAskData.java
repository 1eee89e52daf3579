/*
 * Wraps ask entries in a list alongside a totalCount string.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class HistoryAskData extends CommonData {

	public String totalCount;
	public ArrayList<HistoryAskListData> dataList;
}
