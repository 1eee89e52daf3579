/*
 * Holds one department name; DocRegisterInfoData keeps a list of these.
 */
package com.dalvizo.asthmanagerdoc.data;

public class DepartmentListData {

	public String department;//"关节科"
}
