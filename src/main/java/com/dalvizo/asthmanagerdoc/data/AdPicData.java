/*
 * Holds one url string alongside the inherited error fields.
 */
package com.dalvizo.asthmanagerdoc.data;

public class AdPicData extends CommonData{
	public String url;
	/**关联跳转的url**/

}
