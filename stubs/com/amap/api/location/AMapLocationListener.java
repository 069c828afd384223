/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which no registry serves in a form that
 * runs here: the served 4.7.2 locates through AMap's native device service, and no served version has
 * the old LocationManagerProxy API the app calls. Fixes come from Android's own LocationManager.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

/**
 * One listener for both APIs: the new one (AMapLocationClient) and the old one (LocationManagerProxy,
 * whose listeners are also android LocationListeners) deliver onLocationChanged(AMapLocation). The
 * plain LocationListener methods have empty defaults, so new-API listeners need not write them.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);

	@Override
	default void onLocationChanged(Location location) {
	}
}
