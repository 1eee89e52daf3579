package com.dalvizo.asthmanagerdoc.data;

/**
 * A single bank entry; BankListInfo keeps a list of these in dataList.
 */
public class BankDataList {
	public String bankName;//银行名称
	public String bankId;//银行标示
	public String bankLogo;//银行logo
}
