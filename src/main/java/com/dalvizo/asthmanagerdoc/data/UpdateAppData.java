package com.dalvizo.asthmanagerdoc.data;

/**
 * cd 3 is an error code, not an update level, so handle it apart from 0 to 2.
 */
public class UpdateAppData {
	public String errorCode;// 400,
	/**
	 * 0表示没有更新 1表示有版本更新 2表示强制更新 3表示没有这个版本（错误码）
	 */
	public String cd;// "0",//0表示没有更新
	public String ve;//版本号名称
	public String lk;//版本下载地址
}
