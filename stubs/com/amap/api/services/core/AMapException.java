/*
 * Stand-in for AMap's search SDK (com.amap.api.services): route planning and input tips are answered
 * by AMap's servers, which can't be had. Here a drive route is the straight line between its ends, and
 * tips come from a small list of places (stub.amap.Gazetteer) matched against the keyword.
 */
package com.amap.api.services.core;

/** A search that can't be made, e.g. with an empty keyword. */
public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
