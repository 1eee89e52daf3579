package com.dalvizo.asthmanagerdoc.data;

/**
 * 创建订单的时候返回的数据Bean
 */
public class CreateOrderData extends CommonData {


	/**
	 * 订单id
	 */
	public String orderId;
	
	/**
	 * 医生积分
	 */
	public String doctorPoint;
	
	/**
	 * 医生余额
	 */
	public String doctorBalance;
	
	/**
	 * 是否可以支付宝支付
	 */
	public String canAlipay;
	
	/**
	 * 是否可以微信支付
	 */
	public String canWx;

}
