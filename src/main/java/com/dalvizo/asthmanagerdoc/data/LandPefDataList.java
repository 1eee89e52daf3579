package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

/**
 * One day of readings; night and day values each have their own source code, 1 device or 2 manual.
 */
public class LandPefDataList {
	public String recordDate;//日期
	public String nightPef;//夜间pef,
	public String nightSource;//夜间pef的录入方式1退信服务器量子自动产生 2手机app用户手动录入,
	public String dayPef;//日间pef,
	public String daySource;//日间pef的录入方式1退信服务器量子自动产生2手机app用户手动录入
	public String nightFev1;//夜间fev1，
	public String dayFev1;//日间fev1
	public String dayIndex;//是第一次录入还是第二次录入，1 1 和 1  2 和2
	public String variation;//变异率
	public ArrayList<LandRecordList> recordList;//6//日间具体有多次记录pef的时间、

}
