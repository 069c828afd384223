/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which no registry serves in a form that
 * runs here: the served 4.7.2 locates through AMap's native device service, and no served version has
 * the old LocationManagerProxy API the app calls. Fixes come from Android's own LocationManager.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

import stub.amap.Gazetteer;

/** A fix with the province and city of the nearest known place (empty when none is near or no address is wanted). */
public class AMapLocation extends Location {

	private String province = "";
	private String city = "";

	AMapLocation(Location location, boolean needAddress) {
		super(location);
		Gazetteer.Entry place = needAddress ? Gazetteer.nearest(getLatitude(), getLongitude()) : null;
		if (place != null) {
			province = place.province;
			city = place.city;
		}
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	/** Only real fixes are delivered, so each carries code 0 (success). */
	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}

	/** The old API's form of the error code. */
	public AMapLocException getAMapException() {
		return new AMapLocException(getErrorCode(), getErrorInfo());
	}

	public String toStr() {
		return "latitude=" + getLatitude() + "#longitude=" + getLongitude() + "#province=" + province + "#city=" + city
				+ "#provider=" + getProvider() + "#errorCode=" + getErrorCode();
	}
}
