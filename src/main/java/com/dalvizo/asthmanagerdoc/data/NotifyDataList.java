package com.dalvizo.asthmanagerdoc.data;

/**
 * amount is in yuan with decimals, unlike thankPrice and needPayMoney, which are in fen.
 */
public class NotifyDataList {
	public String createTime;//日期值
	public String contentType;//"2",//1 图片 2录音  3视频 4文字
	public String subTitle;//"社险金追回2.1万元",//通知标题
	public String description;//"农商银行人脸识别让网络诈骗无处遁形",//通知描述
	public String notifyTitle;//"开通会员",//详情头部标题
	public String amount;//"212.75",收入单位是元
}
