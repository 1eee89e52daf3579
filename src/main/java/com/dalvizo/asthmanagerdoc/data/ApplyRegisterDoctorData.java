/*
 * Carries a single userId string with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

public class ApplyRegisterDoctorData extends CommonData{
	public String userId;
}
