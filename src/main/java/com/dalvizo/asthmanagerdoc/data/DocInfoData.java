package com.dalvizo.asthmanagerdoc.data;

/**
 * payPostMsgStatus codes run from 1 to 6; canOpenPayPostMsg is "1" or "0" as text.
 */
public class DocInfoData extends CommonData{

	public String postMsgPrice;//咨询单金额'
	public String payPostMsgStatus;//"1 待填写报告/未处理, 2 已填报告（可继续回复）/处理中 3 已回复 ",提交并结束  4 已评价）5:已取消/未通过/已退款 6:未支付/待支付/待付款
	public String canOpenPayPostMsg;//1 是 0 否
}
