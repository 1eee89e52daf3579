package com.dalvizo.asthmanagerdoc.data;

/**
 * withdrawStatus codes differ from GetBankInfoData.withdrawStatus, so don't share constants
 * between them.
 */
public class ApplyWithdrawCashData extends CommonData{

	public String withdrawStatus;//申请提现的状态 0：待审核 1:审核通过 2:提现到账 3：取消提现，4 ：审核未通过
	public String possibleTime;
	
}
