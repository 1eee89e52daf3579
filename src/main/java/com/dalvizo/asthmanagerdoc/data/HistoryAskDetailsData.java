package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

/**
 * Lengths and ids are Strings and need parsing before numeric use; contentType selects which media
 * fields apply.
 */
public class HistoryAskDetailsData  extends CommonData  {
	public String content;//"哮喘不能完全治好的这句话有道理吗",
	public String imgUrls;//图片地址
	public String audioUrl;//"",
	public String audioLength;//"",
	public String videoUrl;//"",
    public String videoPic;//"",
	public String stepValue;//2,    只有在动作视频咨询的时候才有值，表明取动作训练视频ID为2的视频
	public String contentType;//1 图片 2录音  3视频 4文字 5:动作视频
	public String isNew;//1表示未看的新回复，0表示已经看过的回复，需要前端区别对待
	public String senderName;//发送者姓名
	public String senderPic;//发送者头像
	public String id;//46,
	/**
	 * Replies use HistoryAskDetailsListData, where the patient/doctor codes run the other way.
	 */
	public ArrayList<HistoryAskDetailsListData> dataList;//": []
	public String createTime;
	public String actType;//"问答"
	public String actScore;//问卷的分值
	/**
	 * The opposite of replyUserType in HistoryAskDetailsListData, where 0 is the patient.
	 */
	public String senderType;//1：患者，0：医生'
	public String patientUserId;//'患者ID'
	/** 科普信息学习用到的字段 **/
	public String isComplete;//"1",
	public String wikiTitle;//"如何控制哮喘症状"//名称
	public String wikiPreImg;
	public String wikiSimpleDesc;//""//描述
	public String wikiUrl;//"",//跳转的url
	public String lessionPreImg;
	public String lessionVideoTitle;//"如何控制哮喘症状"//名称
	public String lessionVideoDesc;//""//描述
	public String lessionUrl;//"",//跳转的url
}
