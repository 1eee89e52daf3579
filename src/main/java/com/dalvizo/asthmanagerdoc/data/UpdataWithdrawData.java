/*
 * Carries a withdrawal status and possible time with the error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

public class UpdataWithdrawData extends CommonData{
	public String possibleTime;
	public String withdrawStatus;

}
