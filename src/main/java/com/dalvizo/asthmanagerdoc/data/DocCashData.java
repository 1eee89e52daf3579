/*
 * Wraps a list of balance-change entries with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class DocCashData extends CommonData {
	public ArrayList<DocCashListData> dataList;
}
