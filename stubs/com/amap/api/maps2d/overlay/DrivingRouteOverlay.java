/*
 * Stand-in for AMap's 2D map SDK (com.amap.api.maps2d): the served map2d 5.2.0 draws its tiles through
 * AMap's servers and an Android renderer this build can't run. The 2D map is the 3D stand-in map (see
 * com.amap.api.maps.AMap), which keeps what it is given so the app runs and tests can read it.
 */
package com.amap.api.maps2d.overlay;

import android.content.Context;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/** Draws a driving route: a start marker, an end marker and the path as one line. */
public class DrivingRouteOverlay {

	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private final LatLng start, end;
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;

	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = toLatLng(start);
		this.end = toLatLng(end);
		for (LatLonPoint p : path.getPolyline()) {
			points.add(toLatLng(p));
		}
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}

	public void addToMap() {
		markers.add(map.addMarker(new MarkerOptions().position(start)));
		markers.add(map.addMarker(new MarkerOptions().position(end)));
		line = map.addPolyline(new PolylineOptions().addAll(points).width(18).color(0xFF04ADE5));
	}

	public void removeFromMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	/** Moves the camera so the whole route shows. */
	public void zoomToSpan() {
		LatLngBounds.Builder bounds = LatLngBounds.builder().include(start).include(end);
		for (LatLng p : points) {
			bounds.include(p);
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
	}
}
