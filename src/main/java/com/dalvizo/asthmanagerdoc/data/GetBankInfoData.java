package com.dalvizo.asthmanagerdoc.data;

/**
 * Each doc comment here describes the field above it. withdrawStatus codes differ from
 * ApplyWithdrawCashData: here 1 means not passed and 2 means passed.
 */
public class GetBankInfoData extends CommonData {

	public String withdrawStatus;
	/** 审核状态 0：待审核 1:未通过 2:审核通过 3:审核关闭*/
	public String withdrawBalance;
	/** 提现金额**/
	public String possibleTime;
	public String updateTime;
	/** 修改时间**/
	public String auditInfo;
	/** 审核信息**/
	public String withdrawRemark;
	/** 提现备注**/
	public String bankLogo;
	/** 用户银行图片地址**/
	public String bankUserName;
	/** 用户姓名**/
	public String bankCard;
	/** 银行卡号　　**/
	public String newBankName;
	/** 新银行名称**/
	public String balance;
	public String idCard;
	/** 身份证号**/
	public String bankId;
	/** 银行ID**/

}
