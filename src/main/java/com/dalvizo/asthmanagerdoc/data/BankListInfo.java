/*
 * Wraps a list of bank entries with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

public class BankListInfo extends CommonData {

	public List<BankDataList> dataList;
}
