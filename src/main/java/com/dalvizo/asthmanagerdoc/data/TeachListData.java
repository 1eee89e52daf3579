/*
 * Wraps a list of teaching items with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class TeachListData extends CommonData {
	public ArrayList<TeachListCData> dataList;
}
