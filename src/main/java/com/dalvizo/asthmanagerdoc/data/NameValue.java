package com.dalvizo.asthmanagerdoc.data;

/**
 * Shared name, value and color triple used by the DocReportData distribution lists.
 */
public class NameValue {
	public String name;//姓名
	public String value;//对应的值
	public String color;//对应颜色
}
