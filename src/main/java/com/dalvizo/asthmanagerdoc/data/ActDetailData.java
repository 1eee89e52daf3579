package com.dalvizo.asthmanagerdoc.data;

/**
 * Every field is a String, the score too, so callers parse numbers themselves.
 */
public class ActDetailData {
	public String score;//1.0,//分数
	public String title;//"CRQ_3": 3,//问题
	public String answer;//没有回答); ！= 空表示回答
		

}
