/*
 * Holds a count and a formatted date as strings; DocReportData keeps lists of these.
 */
package com.dalvizo.asthmanagerdoc.data;

public class LineChartList {

	public String countTime;//"行数\t"
	public String formatDate;//"表头\t\t"
	
}
