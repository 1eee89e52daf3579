/*
 * Carries one postId string together with the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

public class FlupData extends CommonData{

	public String postId;
}
