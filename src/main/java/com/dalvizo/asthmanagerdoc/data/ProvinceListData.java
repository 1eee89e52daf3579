/*
 * Holds a province name together with its nested list of city entries.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.ArrayList;

public class ProvinceListData {

	public String name;//名称缩写"BJS",
	public ArrayList<CityListData> cityList;

}
