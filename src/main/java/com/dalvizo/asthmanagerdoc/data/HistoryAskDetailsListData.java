package com.dalvizo.asthmanagerdoc.data;

/**
 * Holds one reply; replyUserType codes the patient as 0, unlike senderType elsewhere.
 */
public class HistoryAskDetailsListData extends CommonData {
	public String replyContentType;//1 图片 2录音  3视频 4文字 5链接
	public String replyContent;//哮喘说起来可能会慢一些,
	public String audioUrl;
	public String audioLength;
	public String createTime;
	public String senderPic;//发送者头像
	public String senderName;//"测试",
	public String replyUserType;//"0",0：患者，1：医生
	/**
	 * The value is in fen, so the example 30 is 0.30 yuan.
	 */
	public String thankPrice;//"30",感谢费，单位为分
	public String thankType;//0:否 1：是
	public String doctorName;
	public String doctorPic;
	public String replyUserId;//发送的人的id
}
