/*
 * Response bean whose dataList holds the SelectRechargePrice recharge options.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

public class RechargePhoneData extends CommonData{

	public List<SelectRechargePrice> dataList;
}
