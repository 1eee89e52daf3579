/*
 * Holds one reply line: the sender name, the reply text and the thank type.
 */
package com.dalvizo.asthmanagerdoc.data;

public class InquiryDetailDataList {

	public String senderName;//"测试",
	public String replyContent;//"你的呼吸有哨声吗？",
	public String thankType;//"0",//是否反馈

}
