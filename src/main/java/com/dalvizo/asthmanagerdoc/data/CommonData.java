/*
 * Base class whose subclasses all inherit the errorCode and errorMsg strings.
 */
package com.dalvizo.asthmanagerdoc.data;

public class CommonData {
	public String errorCode;// 400,
	public String errorMsg;// "参数错误"
}
