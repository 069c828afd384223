/*
 * Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): the served map2d 5.2.0 draws its tiles through
 * AMap's servers and an Android renderer this build can't run. The 2D map is the 3D stand-in map (see
 * com.amap.api.maps.AMap), which keeps what it is given so the app runs and tests can read it.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends com.amap.api.maps.MapView {

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected AMap newMap() {
		return new AMap(this);
	}

	@Override
	public AMap getMap() {
		return (AMap) super.getMap();
	}
}
