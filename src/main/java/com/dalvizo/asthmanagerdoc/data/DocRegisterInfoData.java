/*
 * Carries three lists for registration: departments, provinces with nested cities, and doctor
 * titles.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class DocRegisterInfoData extends CommonData{


	public ArrayList<DepartmentListData> departmentList;//科室，
	
	public ArrayList<ProvinceListData> provinceList;//省市
	
	public ArrayList<DoctorTitleListData> doctorTitleList;//医生职称
}
