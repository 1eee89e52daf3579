/*
 * Response bean whose dataList holds one StoreOrderChildData per store order.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

public class StoreOrderListData extends CommonData {

	public List<StoreOrderChildData> dataList;
	
}
