/*
 * Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): the served map2d 5.2.0 draws its tiles through
 * AMap's servers and an Android renderer this build can't run. The 2D map is the 3D stand-in map (see
 * com.amap.api.maps.AMap), which keeps what it is given so the app runs and tests can read it.
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

import stub.amap.Gazetteer;

public class AMapUtils {

	/** Great-circle distance between two points, in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		return (float) Gazetteer.distance(a.latitude, a.longitude, b.latitude, b.longitude);
	}
}
