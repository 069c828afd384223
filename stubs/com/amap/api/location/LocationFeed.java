/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which no registry serves in a form that
 * runs here: the served 4.7.2 locates through AMap's native device service, and no served version has
 * the old LocationManagerProxy API the app calls. Fixes come from Android's own LocationManager.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/** Requests fixes from LocationManager and hands each on as an AMapLocation; starts with the last known fix. */
class LocationFeed implements LocationListener {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AMapLocationListener target;
	private final boolean once;
	private final boolean needAddress;

	LocationFeed(Context context, AMapLocationListener target, boolean once, boolean needAddress) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.target = target;
		this.once = once;
		this.needAddress = needAddress;
	}

	void start(long minTime, float minDistance, String... providers) {
		Location last = null;
		for (String provider : providers) {
			manager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
			Location known = manager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
		}
		final Location first = last;
		if (first != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onLocationChanged(first);
				}
			});
		}
	}

	void stop() {
		handler.removeCallbacksAndMessages(null);
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (once) {
			stop();
		}
		target.onLocationChanged(new AMapLocation(location, needAddress));
	}
}
