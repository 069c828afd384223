package com.raldetix.skiassistant.vipski.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class GeoUtils {

	/** Whether (latitude, longitude) lies within radius metres of (centerLatitude, centerLongitude). */
	public static boolean isWithinRange(double latitude, double longitude, double radius,
			double centerLatitude, double centerLongitude) {
		return AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),
				new LatLng(centerLatitude, centerLongitude)) <= radius;
	}
}
