package com.dalvizo.asthmanagerdoc.data;

/**
 * One timed reading inside LandPefDataList.recordList, with its own variation value.
 */
public class LandRecordList {

	public String pef;
	public String recordTime;//记录时间，日间
	public String variation;//变异率
	public String fev1;//fev1值,
	public String source;//pef录入的方式 1是肺活量计录入，2 手机录入
}
