/*
 * Holds one variation value as a string, the element of PatientDetailsData's variationList.
 */
package com.dalvizo.asthmanagerdoc.data;

public class VariationListData {

   public String variation;
	
}
