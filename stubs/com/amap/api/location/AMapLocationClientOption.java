/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which no registry serves in a form that
 * runs here: the served 4.7.2 locates through AMap's native device service, and no served version has
 * the old LocationManagerProxy API the app calls. Fixes come from Android's own LocationManager.
 */
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		/** Network only. */
		Battery_Saving,
		/** GPS only. */
		Device_Sensors,
		/** GPS and network. */
		Hight_Accuracy
	}

	private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
	private long interval = 2000;
	private boolean once;
	private boolean needAddress = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		this.once = once;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	/** No Wi-Fi scan here: positions come from LocationManager. */
	public AMapLocationClientOption setWifiActiveScan(boolean scan) {
		return this;
	}

	/** Mock fixes are not told apart here. */
	public AMapLocationClientOption setMockEnable(boolean enable) {
		return this;
	}

	LocationFeed newFeed(android.content.Context context, AMapLocationListener target) {
		return new LocationFeed(context, target, once, needAddress);
	}

	long getInterval() {
		return interval;
	}

	String[] providers() {
		if (mode == AMapLocationMode.Battery_Saving) {
			return new String[] { LocationManager.NETWORK_PROVIDER };
		}
		if (mode == AMapLocationMode.Device_Sensors) {
			return new String[] { LocationManager.GPS_PROVIDER };
		}
		return new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	}
}
