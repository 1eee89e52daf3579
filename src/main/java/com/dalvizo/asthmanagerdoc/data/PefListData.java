package com.dalvizo.asthmanagerdoc.data;

/**
 * timeType and dayIndex are string codes; dayIndex counts the entries within the day.
 */
public class PefListData {

	public String pef;//pef,
	public String dayPef;//",//日间pef
	public String nightPef;//",//夜间pef
	public String timeType;//1",//日夜类型
	public String dayIndex;//1",//pef的急性（录入的第几次）
}
