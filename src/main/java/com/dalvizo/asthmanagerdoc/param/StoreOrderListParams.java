/*
 * Request parameters holding the userId for the store order list.
 */
package com.dalvizo.asthmanagerdoc.param;

public class StoreOrderListParams extends BaseCommonParam {

	public String userId;
}
