package com.dalvizo.asthmanagerdoc.data;

/**
 * One entry of ConsultPayDetailData.replyList, holding sender details, the reply content and the
 * payment fields tied to that reply, all as strings.
 */
public class PayReplyList {

	public String senderName;//发送者姓名
	public String senderPic;//发送者头像
	public String senderType;//"1",
	public String needPayMoney;//"400",//下次付费金额，单位为分
	public String payReply;//"收感谢费过程中的任何特别跟进信息",//感谢费支付留言
	public String havePay;//是否付费：1：是，0：否
	public String content;//": "哮喘不能完全治好的这句话有道理吗",
	public String payTime;
	public String userId;
	public String createTime;

}
