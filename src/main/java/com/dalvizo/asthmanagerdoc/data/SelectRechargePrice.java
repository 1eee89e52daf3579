/*
 * Holds one recharge amount option with its id and value; the int select flag is the only field
 * with a setter, so callers can mark an option as chosen.
 */
package com.dalvizo.asthmanagerdoc.data;

/**
 * 热门推荐手机充值金额bean
 *
 */
public class SelectRechargePrice {

	 private String id;
	 
	 private int select;//是否选中

	 /**
	  * 金额
	  */
	 private String rechargeValue;

	public String getId() {
		return id;
	}

	public String getRechargeValue() {
		return rechargeValue;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	} 
	 
	 
}
