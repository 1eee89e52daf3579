package com.dalvizo.asthmanagerdoc.data;

/**
 * Shared by the remark lists in DiaryRemarkData, PatientDetailsData and SymptomReportData.
 */
public class SyItemData {
	public String userRemark;//备注内容
	public String notePicture; //病历的图片
	public String originDiaryDate;//原始病历日期
	public String createdTime;//保存到服务器的时间
}
