/*
 * Stand-in for AMap's search SDK (com.amap.api.services): route planning and input tips are answered
 * by AMap's servers, which can't be had. Here a drive route is the straight line between its ends, and
 * tips come from a small list of places (stub.amap.Gazetteer) matched against the keyword.
 */
package com.amap.api.services.route;

/** Bus routes are not planned by this stand-in; the type is named by the listener. */
public class BusRouteResult {
}
