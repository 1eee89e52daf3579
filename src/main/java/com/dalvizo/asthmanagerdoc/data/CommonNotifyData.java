/*
 * Adds a new-message count, held as a string, to the error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

public class CommonNotifyData extends CommonData {

	public String newMsgCount;//2新消息的条数
}
