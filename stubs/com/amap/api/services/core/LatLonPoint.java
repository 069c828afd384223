/*
 * Stand-in for AMap's search SDK (com.amap.api.services): route planning and input tips are answered
 * by AMap's servers, which can't be had. Here a drive route is the straight line between its ends, and
 * tips come from a small list of places (stub.amap.Gazetteer) matched against the keyword.
 */
package com.amap.api.services.core;

public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public LatLonPoint copy() {
		return new LatLonPoint(latitude, longitude);
	}
}
