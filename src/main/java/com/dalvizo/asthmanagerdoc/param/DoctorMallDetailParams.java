package com.dalvizo.asthmanagerdoc.param;

/**
 * 获取医生商城详情页面数据
 *
 */
public class DoctorMallDetailParams extends BaseCommonParam {

	/**
	 * 产品id
	 */
	public String id;
	
	
}
