/*
 * Stand-in for AMap's 3D map SDK (com.amap.api.maps): the served 3dmap 6.9.2 draws with a native
 * renderer that can't run on the JVM. This map draws nothing; it keeps what it is given (camera,
 * markers, polylines, map type, my-location settings, listeners) so the app runs and tests can read it.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** A plain view holding an AMap; the activity forwards its lifecycle. The camera survives a state save. */
public class MapView extends FrameLayout {

	private AMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(0xFFE8E4D8);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getMap().click();
			}
		});
	}

	/** The map this view shows; the 2D view makes a 2D one. */
	protected AMap newMap() {
		return new AMap(this);
	}

	public AMap getMap() {
		if (map == null) {
			map = newMap();
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey("amap_zoom")) {
			getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
					savedInstanceState.getDouble("amap_lat"), savedInstanceState.getDouble("amap_lng"))));
			getMap().moveCamera(CameraUpdateFactory.zoomTo(savedInstanceState.getFloat("amap_zoom")));
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = getMap().getCameraPosition();
		outState.putDouble("amap_lat", camera.target.latitude);
		outState.putDouble("amap_lng", camera.target.longitude);
		outState.putFloat("amap_zoom", camera.zoom);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Stops the my-location source. */
	public void onDestroy() {
		getMap().deactivate();
	}
}
