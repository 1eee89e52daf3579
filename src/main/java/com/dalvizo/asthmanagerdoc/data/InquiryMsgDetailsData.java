/*
 * Describes one inquiry message with its sender, images and patient id, plus a list of reply lines
 * built from InquiryDetailDataList.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

public class InquiryMsgDetailsData extends CommonData {

	public String content;//"哮喘不能完全治好的这句话有道理吗",
	public String imgUrls;//图片地址
	public String patientUserId;
	public String senderName;//"测试",
	public String senderPic;//发送者头像
	public String senderType;//"1",
	public String createTime;
	public List<InquiryDetailDataList> dataList;//"[]"

}
