/*
 * Carries a withdrawal's status and update time with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

public class RevokeWithdrawCashData extends CommonData {

	public String withdrawStatus;
	public String updateTime;
}
