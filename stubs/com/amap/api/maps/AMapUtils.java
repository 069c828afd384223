/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps): the served 3dmap 6.9.2 draws with a native
 * renderer that can't run on the JVM. This map draws nothing; it keeps what it is given (camera,
 * markers, polylines, map type, my-location settings, listeners) so the app runs and tests can read it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import stub.amap.Gazetteer;

public class AMapUtils {

	/** Great-circle distance between two points, in metres. */
	public static float calculateLineDistance(LatLng a, LatLng b) {
		return (float) Gazetteer.distance(a.latitude, a.longitude, b.latitude, b.longitude);
	}
}
