/*
 * Holds one doctor title string; DocRegisterInfoData keeps a list of these.
 */
package com.dalvizo.asthmanagerdoc.data;

public class DoctorTitleListData {

	public String docTitle;//"医师",
	
}
