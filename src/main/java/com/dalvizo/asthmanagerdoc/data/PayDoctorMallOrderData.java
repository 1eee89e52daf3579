package com.dalvizo.asthmanagerdoc.data;

/**
 * 支付医生商城订单数据bean
 */
public class PayDoctorMallOrderData extends CommonData {

	/**
	 * 支付方式
	 */
	public String chargeItem;
	
	/**
	 * 支付id
	 */
	public String payId;
	
}
