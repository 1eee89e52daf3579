/*
 * Pairs a legend title with its color string through getters and setters; both stay null until
 * set.
 */
package com.dalvizo.asthmanagerdoc.data;

public class ChartLegend {
	private String legend;//类型标题
	private String color;//线和颜色对应

	public String getColor() {
		return color;
	}

	public String getLegend() {
		return legend;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setLegend(String legend) {
		this.legend = legend;
	}

}
