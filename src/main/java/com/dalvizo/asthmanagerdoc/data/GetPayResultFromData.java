/*
 * Holds a payment result as payStatus, errorCode and orderStatus strings, and is Serializable.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.io.Serializable;

public class GetPayResultFromData implements Serializable{

	/**
	 * 支付结果
	 */
	public String payStatus;
	
	/**
	 * 	错误码
	 */
	public String errorCode;
	
	/**
	 * 订单状态
	 */
	public String orderStatus;
}
