package com.dalvizo.asthmanagerdoc.data;

/**
 * Summary row for one question; totalCount gives the returned total on each row.
 */
public class HistoryAskListData extends CommonData {
	public String createTime;
	public String actType;//"问答"
	public String actScore;//问卷的分值
	/**
	 * Compare with "1" to detect a paid consultation.
	 */
	public String isPayPostMsg;//是否付费咨询1-表示付费
	public String id;//46
	public String content;//哮喘不能完全治好的这句话有道理吗
	public String senderPic;//头像地址
	public String senderType;//1：患者，0：医生'
	public String senderName;//姓名
	public String hasNewReply;//"0",//0或者1   表示是否有新回复
	/**
	 * Same codes as HistoryAskDetailsData.contentType, where 5 is an action video.
	 */
	public String contentType;// 1 图片 2录音  3视频 4文字 5:动作视频
	public String picUrls;//图片地址列表
	public String audioUrl;//录音地址
	public String audioLength;//6 单位秒
	public String videoUrl;//视频地址
	public String videoPic;//视频图片地址
	public String doctorTitle;//"主治医生",//医师称号
	public String stepValue;// 只有在动作视频咨询的时候才有值，表明取动作训练视频ID为2的视频
	public String isComplete;//"1",
	public String wikiTitle;//"如何控制哮喘症状"//名称
	public String wikiPreImg;
	public String wikiSimpleDesc;//""//描述
	public String wikiUrl;//"",//跳转的url
	public String lessionPreImg;
	public String lessionVideoTitle;//"如何控制哮喘症状"//名称
	public String lessionVideoDesc;//""//描述
	public String lessionUrl;//"",//跳转的url
	public String totalCount;//"5",返回的总数
}
