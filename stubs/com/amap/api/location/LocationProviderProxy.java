/*
 * Stand-in for AMap's location SDK (com.amap.api.location), which no registry serves in a form that
 * runs here: the served 4.7.2 locates through AMap's native device service, and no served version has
 * the old LocationManagerProxy API the app calls. Fixes come from Android's own LocationManager.
 */
package com.amap.api.location;

public class LocationProviderProxy {

	/** AMap's network positioning (cell and Wi-Fi), served here by the network provider. */
	public static final String AMapNetwork = "lbs";
}
