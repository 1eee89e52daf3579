/*
 * Holds a pill-count rule and a day index, both as strings.
 */
package com.dalvizo.asthmanagerdoc.data;

public class PillsListData{

	public String pillsCount;//1",//药的规则，共有两种，为1和2, 1表示每天1次，2表示每天2次
	public String dayIndex;//1，第一次加药
	
}
