/*
 * Holds one teaching item: id, title, preview image, description and two jump urls, all as
 * strings.
 */
package com.dalvizo.asthmanagerdoc.data;

public class TeachListCData {

	public String id;//"20",
	public String title;//"如何控制哮喘症状",//名称
	public String preImg;//图片
	public String contentDesc;//"如果哮喘症状难以控制,可以在医生的指导下增加用药",//描述
	public String wikiUrl;//""//跳转的url
	public String lessionUrl;//""//跳转的url
}
