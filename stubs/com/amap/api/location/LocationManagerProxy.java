/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which no registry serves in a form that
 * runs here: the served 4.7.2 locates through AMap's native device service, and no served version has
 * the old LocationManagerProxy API the app calls. Fixes come from Android's own LocationManager.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/** The old location API. "lbs" asks the network provider, plus GPS while setGpsEnable(true). */
public class LocationManagerProxy {

	private final Context context;
	private final Map<AMapLocationListener, LocationFeed> feeds = new HashMap<AMapLocationListener, LocationFeed>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		LocationFeed feed = new LocationFeed(context, listener, false, true);
		feeds.put(listener, feed);
		if (LocationProviderProxy.AMapNetwork.equals(provider) && !gpsEnable) {
			feed.start(minTime, minDistance, LocationManager.NETWORK_PROVIDER);
		} else if (LocationProviderProxy.AMapNetwork.equals(provider)) {
			feed.start(minTime, minDistance, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER);
		} else {
			feed.start(minTime, minDistance, provider);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationFeed feed = feeds.remove(listener);
		if (feed != null) {
			feed.stop();
		}
	}

	public void destroy() {
		for (LocationFeed feed : feeds.values()) {
			feed.stop();
		}
		feeds.clear();
	}
}
