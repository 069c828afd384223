package com.raldetix.skiassistant.entity;

/**
 * A month of ski traces ("yyyy-MM") and the sum of their distances in km.
 */
public class MonthandSumdistance {

	private String endtime;
	private double distance;

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
