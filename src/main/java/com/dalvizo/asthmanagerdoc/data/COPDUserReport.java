/*
 * Bundles binding flags, test info, pill entries and patient info; dateList is held as one string,
 * not as a list.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class COPDUserReport extends CommonData {
	public String bindSld;//1,//是否绑定sld,1不，2是
	public String bindYjy;//1,//是否绑定移家园，0不绑定
	public ActInfoData actInfo;
	public ArrayList<COPDPillList> pillsList;
	public PatientInfoData patientInfo;
	public String bindWhq;
	public String dateList;//[]
}
