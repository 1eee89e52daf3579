package com.dalvizo.asthmanagerdoc.param;

/**
 * 积分兑换余额
 *
 */
public class PointToBalanceParams extends BaseCommonParam {

	/**
	 * 提现金额
	 */
	public String pointToBalanceMoney;
	
}
