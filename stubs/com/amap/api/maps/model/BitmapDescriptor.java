/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps): the served 3dmap 6.9.2 draws with a native
 * renderer that can't run on the JVM. This map draws nothing; it keeps what it is given (camera,
 * markers, polylines, map type, my-location settings, listeners) so the app runs and tests can read it.
 */
package com.amap.api.maps.model;

/** An icon, kept as the drawable resource it came from. */
public final class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
