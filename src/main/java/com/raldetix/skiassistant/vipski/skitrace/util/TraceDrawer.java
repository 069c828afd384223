package com.raldetix.skiassistant.vipski.skitrace.util;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/** Draws a recorded track on a map. */
public class TraceDrawer {

    /** Adds the points as one line of that width (px) and colour; fewer than two draw nothing. */
    public static void draw(AMap map, List<LatLng> points, int width, int color) {
        if (points != null && points.size() > 1) {
            map.addPolyline(new PolylineOptions().addAll(points).width(width).color(color));
        }
    }
}
