package com.dalvizo.asthmanagerdoc.param;

/**
 * 支付医生商城订单参数param
 *
 */
public class PayDoctorMallOrderParams extends BaseCommonParam{

	/**
	 * 订单id
	 */
	public String orderId;
	
	/**
	 * 用户id
	 */
	public String userId;
	
	/**
	 * 是否使用支付宝或者微信
	 */
	public String useAliPayOrWx;
	
	/**
	 * 是否使用余额支付
	 */
	public String useBalance;
	
	/**
	 * 是否使用积分支付
	 */
	public String usePoint;
}
