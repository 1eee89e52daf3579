/*
 * Holds one diaryDate string and also inherits the error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

public class SymptomReportListData extends CommonData {
	public String diaryDate;
}
