/*
 * Plain holder of three strings, used as the element type of NewMsgData.notifyList.
 */
package com.dalvizo.asthmanagerdoc.data;

public class NotifyList {

	public String notifyTitle;//消息标题
	public String notifyDescription;//消息描述
	public String jumpUrl;//跳转url

}
