/*
 * Request parameters carrying the withdrawBalance amount; the constructor sets it after the
 * BaseCommonParam constructor runs.
 */
package com.dalvizo.asthmanagerdoc.param;

/**
 * 获取积分提现预计到账余额
 *
 */
public class GetAfterTaxMoneyParams extends BaseCommonParam {

	/**
	 * 提现余额
	 */
	public String withdrawBalance;
	
	public GetAfterTaxMoneyParams(String withdrawBalance) {
		super();
		this.withdrawBalance = withdrawBalance;
	}
	
}
