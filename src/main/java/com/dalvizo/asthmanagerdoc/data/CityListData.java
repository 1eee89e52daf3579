/*
 * Holds one city name; each province's cityList is built from these.
 */
package com.dalvizo.asthmanagerdoc.data;

public class CityListData {

	public String name;//中文名称
}
