/*
 * Pairs each symptom total (wake, cough, wheeze, emergencies) with a list of its dated entries and
 * adds remark items; the totals are strings held apart from their lists.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class SymptomReportData extends CommonData {
	public String wake;//2,
	public String cough;//0,
	public String wheeze;//0,
	public ArrayList<SymptomReportListData> wakeList;//1,
	public ArrayList<SymptomReportListData> coughList;//0,
	public ArrayList<SymptomReportListData> wheezeList;//0,
	public String emergencies;//8,
	public ArrayList<SymptomReportListData> emergenciesList;//1,
    public ArrayList<SyItemData> userRemarkList;//病例备注信息

}
