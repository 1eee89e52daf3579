package com.dalvizo.asthmanagerdoc.data;

/**
 * Holds six plain string fields and, since it does not extend CommonData, no error fields.
 */
public class BodyInfoData{
	public String wake;
	public String cough;
	public String wheeze;
	public String limitation;
	public String other;
	public String emergencies;
}
