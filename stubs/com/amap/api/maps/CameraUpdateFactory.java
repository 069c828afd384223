/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps): the served 3dmap 6.9.2 draws with a native
 * renderer that can't run on the JVM. This map draws nothing; it keeps what it is given (camera,
 * markers, polylines, map type, my-location settings, listeners) so the app runs and tests can read it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, null, 0);
	}

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN, null, 0);
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, Float.NaN, bounds, padding);
	}
}
