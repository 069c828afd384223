/*
 * Stand-in for AMap's search SDK (com.amap.api.services): route planning and input tips are answered
 * by AMap's servers, which can't be had. Here a drive route is the straight line between its ends, and
 * tips come from a small list of places (stub.amap.Gazetteer) matched against the keyword.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult {

	private final LatLonPoint startPos;
	private final LatLonPoint targetPos;
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint startPos, LatLonPoint targetPos) {
		this.startPos = startPos;
		this.targetPos = targetPos;
		this.paths = Collections.singletonList(new DrivePath(startPos, targetPos));
	}

	public LatLonPoint getStartPos() {
		return startPos;
	}

	public LatLonPoint getTargetPos() {
		return targetPos;
	}

	public List<DrivePath> getPaths() {
		return paths;
	}
}
