/*
 * Holds one mall banner entry: image URL, id and jump URL.
 */
package com.dalvizo.asthmanagerdoc.data;

/**
 * 医生商城广告位
 */
public class DocMallBannerList {

	/**
	 * 图片链接
	 */
	public String bannerUrl;
	
	public String id;
	
	/**
	 * 跳转链接
	 */
	public String jumpUrl;
	
}
