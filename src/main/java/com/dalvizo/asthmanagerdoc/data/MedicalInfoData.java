/*
 * Holds four usage strings; PatientDetailsData embeds one as medicalInfo.
 */
package com.dalvizo.asthmanagerdoc.data;

public class MedicalInfoData {
	public String all;
	public String used;
	public String emergenUsed;
	public String dayUsed;
}
