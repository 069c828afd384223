/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which no registry serves in a form that
 * runs here: the served 4.7.2 locates through AMap's native device service, and no served version has
 * the old LocationManagerProxy API the app calls. Fixes come from Android's own LocationManager.
 */
package com.amap.api.location;

import android.content.Context;

/** The new location API: fixes go to the listener from startLocation to stopLocation. */
public class AMapLocationClient {

	private final Context context;
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private LocationFeed feed;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		stopLocation();
		feed = option.newFeed(context, new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				if (listener != null) {
					listener.onLocationChanged(location);
				}
			}
		});
		feed.start(option.getInterval(), 0, option.providers());
	}

	public void stopLocation() {
		if (feed != null) {
			feed.stop();
			feed = null;
		}
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}
}
