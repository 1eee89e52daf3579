/*
 * Wraps a list of patient entries with total, page and COPD counts, all held as strings.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class PatientData extends CommonData {
	public String totalCount;//["2": 总行数
	public String pageCount;//" 分页数
	public String copdTotalCount;//" 爱问慢阻肺的
	public ArrayList<PatientListData> dataList;

}
