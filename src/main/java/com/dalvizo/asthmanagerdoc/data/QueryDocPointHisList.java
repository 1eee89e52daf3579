package com.dalvizo.asthmanagerdoc.data;

/**
 * 医生积分历史列表
 *
 */
public class QueryDocPointHisList {

	/**
	 * 积分类型说明
	 */
	public String pointTypeString;
	
	/**
	 * 患者姓名
	 */
	public String sourceUserName;
	
	/**
	 * 积分变化
	 */
	public String changePoint;
	
	/**
	 * 创建时间
	 */
	public String createTime;
	
}
