/*
 * Describes one video post with its sender, text, video url and cover image, plus a list of
 * VideoDetailsListData entries.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class VideoDetailsData extends CommonData{
	public String content;//哮喘是容易治好的
	public String senderPic;//发送者头像
	public String senderName;//"测试",
	public String videoUrl;//视频地址
	public String videoPic;//视频图片地址
	public ArrayList<VideoDetailsListData> dataList;//[ 
	public String createTime;
}
