package com.dalvizo.asthmanagerdoc.data;

/**
 * 积分提现预计到账金额
 *
 */
public class GetAfterTaxMoneyData extends CommonData {

	/**
	 * 预计到账金额
	 */
	public String predictMoney;
	
}
