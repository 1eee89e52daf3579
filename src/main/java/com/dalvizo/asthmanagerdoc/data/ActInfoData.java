package com.dalvizo.asthmanagerdoc.data;

/**
 * isCurrentMonth holds a status code string, not a boolean; compare it against the listed codes.
 */
public class ActInfoData {
	public String scores;//分数
	public String createTime;//日期
	public String isCurrentMonth;//"0",//未测试, 1一个月内，2表示过期（一个月已上）
	public String actType;

}
