/*
 * Stand-in for AMap's search SDK (com.amap.api.services): route planning and input tips are answered
 * by AMap's servers, which can't be had. Here a drive route is the straight line between its ends, and
 * tips come from a small list of places (stub.amap.Gazetteer) matched against the keyword.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.List;

import stub.amap.Gazetteer;

/** The straight line from start to end: its length in metres and the time it takes at 60 km/h, in seconds. */
public class DrivePath {

	private static final double SPEED = 60 / 3.6;

	private final List<LatLonPoint> polyline;
	private final float distance;

	DrivePath(LatLonPoint from, LatLonPoint to) {
		polyline = Arrays.asList(from, to);
		distance = (float) Gazetteer.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
	}

	public List<LatLonPoint> getPolyline() {
		return polyline;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return Math.round(distance / SPEED);
	}
}
