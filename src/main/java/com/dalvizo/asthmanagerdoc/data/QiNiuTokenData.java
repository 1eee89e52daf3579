/*
 * Holds a token and an errorCode but, being outside CommonData, no errorMsg.
 */
package com.dalvizo.asthmanagerdoc.data;

public class QiNiuTokenData {
	public String errorCode;//0
	public String token;
}
