package com.dalvizo.asthmanagerdoc.data;

/**
 * changeBalance can be negative, as in "-55", so parse it as a signed number.
 */
public class DocCashListData {

	public String changeBalance;//"-55",更改的金额
	public String balanceType;//1 提现，2 邀请好友 3 患者赞赏 4 会话订单 5 提现失败 6 购买电子病历6
	public String createdTime;
}
