package com.dalvizo.asthmanagerdoc.data;

/**
 * Has both message fields and notify fields; NotifyList has only the notify ones.
 */
public class NewMsgList {
	public String createTime;
	public String actType;//"",
	public String actScore;//"",
	public String isPayPostMsg;//"",
	public String postId;//1,
	public String simpleContent;//"哮喘不能完全治好的这句话有道理吗",
	public String senderPic;//发送者头像
	public String senderName;//"测试",
	public String newReplyCount;//"3",
	public String contentType;//"1 图片 2录音  3视频 4文字 5链接",
	/**
	 * Comma-separated codes, so "0,1" means codes 0 and 1 both apply; split it before testing.
	 */
	public String userBindDeviceString;//"0,1",//0:pef 1:定时器 2:公用 3 山山
	public String userType;//"0",
	public String thankType;//thankType=0 未评估  1 未评估  2 已评估
	public String overTime;//过期时间 

	public String notifyTitle;//消息标题
	public String notifyDescription;//消息描述
	public String jumpUrl;//跳转url
}
