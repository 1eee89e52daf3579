/*
 * Wraps a list of remark items with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

public class DiaryRemarkData extends CommonData {

	public List<SyItemData> dataList;

}
