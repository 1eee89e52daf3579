package com.dalvizo.asthmanagerdoc.data;

/**
 * 医生模块的一些配置
 */
public class DoctorAppSettingData extends CommonData{

	/**
	 * 积分与余额的兑换比例
	 */
	public String multiple;
	
	/**
	 * 积分提现扣税比例
	 */
	public String pointToBalanceTax;
	
	/**
	 * 医生积分规则的说明页
	 */
	public String pointRuleUrl;
	
	/**
	 * 医生积分
	 */
	public String doctorPoint;
	
	/**
	 * 医生余额
	 */
	public String doctorBalance;
}
