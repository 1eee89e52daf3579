/*
 * Groups a titled list of mall products with an int topBanner flag; unlike the public-field beans,
 * all three fields are private, with a getter and a setter for each.
 */
package com.dalvizo.asthmanagerdoc.data;

import java.util.List;

public class StoreItemData {

	/**
	 * 是否显示顶部banner
	 */
	private int topBanner;
	
	private String title;
	
	private List<DoctorMallProductMap> list;

	/**
	 * 是否显示顶部banner
	 */
	public int getTopBanner() {
		return topBanner;
	}

	public String getTitle() {
		return title;
	}

	public List<DoctorMallProductMap> getList() {
		return list;
	}

	public void setTopBanner(int topBanner) {
		this.topBanner = topBanner;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setList(List<DoctorMallProductMap> list) {
		this.list = list;
	} 
	
	
}
