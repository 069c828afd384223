/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps): the served 3dmap 6.9.2 draws with a native
 * renderer that can't run on the JVM. This map draws nothing; it keeps what it is given (camera,
 * markers, polylines, map type, my-location settings, listeners) so the app runs and tests can read it.
 */
package com.amap.api.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean tiltGesturesEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}

	public boolean isTiltGesturesEnabled() {
		return tiltGesturesEnabled;
	}
}
