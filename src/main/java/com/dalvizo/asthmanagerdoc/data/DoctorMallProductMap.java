/*
 * Carries one mall product as public strings: id, name, description, detail URL with its jump
 * type, small and main pictures, status, creation time, price and product type.
 */
package com.dalvizo.asthmanagerdoc.data;

public class DoctorMallProductMap {

	/**
	 * 主键id
	 */
	public String id;
	
	/**
	 * 产品名称
	 */
	public String productName;
	
	/**
	 * 产品描述
	 */
	public String productDesc;
	
	/**
	 * 产品详情 
	 */
	public String productDetailUrl;
	
	/**
	 * 详情跳转类型
	 */
	public String jumpDetailType;
	
	/**
	 * 产品小图片
	 */
	public String productSmallPicture;
	
	/**
	 * 产品大图片
	 */
	public String productMainPicture;
	
	/**
	 * 产品状态
	 */
	public String productStatus;
	
	/**
	 * 创建时间
	 */
	public String createTime;
	
	/**
	 * 产品价格
	 */
	public String productPrice;
	
	/**
	 * 产品的类型
	 */
	public String productType;
	
}
