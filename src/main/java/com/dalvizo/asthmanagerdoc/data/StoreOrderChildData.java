package com.dalvizo.asthmanagerdoc.data;

/**
 * One row of the order list. It is a slimmer set of the detail fields plus payStatus, with every
 * value kept as a string.
 */
public class StoreOrderChildData {

	/**
	 * 主键id
	 */
	public String id;
	
	/**
	 * 兑换产品的名称
	 */
	public String productName;
	
	/**
	 * 产品的小图
	 */
	public String orderSmallPicture;
	
	/**
	 * 订单状态
	 */
	public String orderStatus;
	
	/**
	 * 支付状态
	 */
	public String payStatus;
		
	/**
	 * 支付金额
	 */
	public String payMoney;
	
	/**
	 * 是否使用了支付宝或者微信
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
	
	/**
	 * 支付积分
	 */
	public String payPoint;
	
	/**
	 * 支付余额
	 */
	public String payBalance;
	
	/**
	 * 产品类型
	 */
	public String productType;
	
	/**
	 * 兑换价格
	 */
	public String productMoney;
	
	/**
	 * 充值手机号
	 */
	public String rechargePhone;
}
