/*
 * Carries a needPayMoney string with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

public class ReplyPayData extends CommonData{
	public String needPayMoney;
}
