/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps): the served 3dmap 6.9.2 draws with a native
 * renderer that can't run on the JVM. This map draws nothing; it keeps what it is given (camera,
 * markers, polylines, map type, my-location settings, listeners) so the app runs and tests can read it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/** A camera move: a new target, a new zoom (NaN keeps it), or bounds to fit with padding in pixels. */
public final class CameraUpdate {

	final LatLng target;
	final float zoom;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
