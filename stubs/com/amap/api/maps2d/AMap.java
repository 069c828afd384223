/*
 * Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): the served map2d 5.2.0 draws its tiles through
 * AMap's servers and an Android renderer this build can't run. The 2D map is the 3D stand-in map (see
 * com.amap.api.maps.AMap), which keeps what it is given so the app runs and tests can read it.
 */
package com.amap.api.maps2d;

import android.view.View;

public class AMap extends com.amap.api.maps.AMap {

	public AMap(View view) {
		super(view);
	}
}
