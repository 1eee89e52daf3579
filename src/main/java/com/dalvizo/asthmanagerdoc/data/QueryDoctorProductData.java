/*
 * Holds the mall home response: products grouped in a map keyed by product type, a banner list,
 * and notice text with its link.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;
import java.util.Map;

public class QueryDoctorProductData extends CommonData{

	/**
	 * key为产品类型，value为数据
	 */
	public Map<String,List<DoctorMallProductMap>> dataList;
	
	/**
	 * 广告位
	 */
	public List<DocMallBannerList> bannerList;
	
	/**
	 * 商城公告信息
	 */
	public String doctorMallNotice;
	
	/**
	 * 商城公告详情链接
	 */
	public String doctorMallNoticeUrl;
}
