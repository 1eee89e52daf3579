package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

/**
 * 医生积分历史数据bean
 *
 */
public class QueryDocPointHistoryData extends DoctorAppSettingData {

	/**
	 * 数据list
	 */
	public List<QueryDocPointHisList> dataList;
}
