/*
 * Gathers one patient's data in a single object: binding flags, medication, body and test info,
 * pill entries, the patient profile, PEF statistics and records, variation values, medicine and
 * symptom chart series, WHQ history and remark items. Every scalar field is a string, so PEF
 * values keep their full decimal text.
 */
package com.dalvizo.asthmanagerdoc.data;

import com.dalvizo.asthmanagerdoc.data.chart.TotalMedicineList;
import com.dalvizo.asthmanagerdoc.data.chart.TotalSymptomList;

import java.util.ArrayList;

public class PatientDetailsData  extends CommonData{
	public String bindSld;//1,//是否绑定sld,1不，2是
	public MedicalInfoData medicalInfo;
	public BodyInfoData bodyInfo;
	public ActInfoData actInfo;
	public ArrayList<PillsListData> pillsList;//[{
	public PatientInfoData patientInfo;
	public ArrayList<VariationListData> variationList;
	public ArrayList<TotalMedicineList> useMedicineList;
	public ArrayList<TotalSymptomList> userSymptomList;
	public String pefPredict;//"340.93333333333334"
	public String pefMax;//"350"
	public String pefMin;//"296"
	public String pefAvg;//"318.1666666666667",//pef平均值
	public ArrayList<PefListData> pefList;
	/**
	 * Held apart from pefList, so nothing here makes it equal to pefList.size().
	 */
	public String pefListSize;//pefList总长度
	
	public String dateList;//[]
	public String bindYjy;//1//是否绑定移家园
	public String bindWhq;//1,//是否绑定微呼气
	public ArrayList<WHQHisData> whqList;//微呼气历史记录
    public ArrayList<SyItemData> userRemarkList;//病例列表
}
