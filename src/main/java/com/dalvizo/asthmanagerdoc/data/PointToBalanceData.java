package com.dalvizo.asthmanagerdoc.data;

/**
 * 积分兑换余额
 *
 */
public class PointToBalanceData extends CommonData {

	/**
	 * 医生积分
	 */
	public String doctorPoint;
	
	/**
	 * 医生余额
	 */
	public String doctorBalance;
	
}
