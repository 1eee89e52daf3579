/*
 * Describes one paid consultation: the sender, text, picture and creation details, plus a list of
 * replies that carry their own payment fields.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

public class ConsultPayDetailData extends CommonData {
	public String senderType;//1：患者，0：医生
	public String content;//"哮喘不能完全治好的这句话有道理吗",
	public String pictureUrl;//图片地址
	public List<PayReplyList> replyList;
	public String userId;//28,用户id
	public String avatar;//头像
	public String createTime;//创建时间
	public String fullname;//全名
	
}
