package com.dalvizo.asthmanagerdoc.data;

/**
 * All flags are text, so compare hasPills and isSmooth as strings.
 */
public class SldRecordListItemChildData {
	public String type;//": "1" pef 1 早餐 2晚餐
	public String isSmooth;//是否晨峰，用于除了pef之外的数据上显示晨峰
	public String source;//"1" - peak flow meter 2-手机用户自己录入
	public String dateStr;//": "今天"显示时间
	public String recordTime;//录入pef的时间
	public String hasPills;//是否有加药 1加药 0不加药
}
