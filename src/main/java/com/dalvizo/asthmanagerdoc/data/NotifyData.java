/*
 * Wraps a list of notification entries with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class NotifyData extends CommonData {

	public ArrayList<NotifyDataList>  dataList;//通知消息列表 如果是0，则没有消息
}
