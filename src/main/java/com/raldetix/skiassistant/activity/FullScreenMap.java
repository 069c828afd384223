/*
 * Shows one saved trace full screen on a map. initView reads the Trace from the "forshow" extra
 * and loads its points by start time. It then zooms, centres on the first point, adds start and
 * end markers, and draws the route. The MapView needs onCreate before getMap, and the lifecycle
 * overrides pass resume, pause and destroy on to it.
 */
package com.raldetix.skiassistant.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.db.dao.TraceDao;
import com.raldetix.skiassistant.entity.Trace;

import java.util.List;

public class FullScreenMap extends XuejiBaseActivity
{  
    private MapView mapView;
    private AMap mMap;
    private Trace trace;
    private TraceDao dao;
    private List<LatLng> locationlist;
    @Override
    public void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.fullscreen_layout);
        mapView=(MapView)findViewById(R.id.bmapView);
        mapView.onCreate(savedInstanceState);
        mMap = mapView.getMap();
        dao = new TraceDao(getApplicationContext());
        trace = (Trace) getIntent().getSerializableExtra("forshow");
        // The points are looked up by the trace's start time, so that value acts as the trace's
        // key in the DAO.
        locationlist = dao.getLocationData(trace.getStarttime());
        setMap();
        myDraw();
    }

    public void setMap()
    {
        // The zoom is set before centring and applies even when there are no points.
        mMap.moveCamera(CameraUpdateFactory.zoomTo(11f));
        if (locationlist != null && locationlist.size() != 0)
        {
        	mMap.moveCamera(CameraUpdateFactory.changeLatLng(locationlist.get(0)));
            // The start marker goes on the first point and the end marker on the last; a one-point
            // trace places both on the same spot.
            MarkerOptions ooS = new MarkerOptions();
            ooS.position(locationlist.get(0));
            ooS.icon(BitmapDescriptorFactory.fromResource(R.drawable.markersend));
            mMap.addMarker(ooS);
            MarkerOptions ooE = new MarkerOptions();
            ooE.position(locationlist.get(locationlist.size() - 1));
            ooE.icon(BitmapDescriptorFactory.fromResource(R.drawable.markerend));
            mMap.addMarker(ooE);
        }
    }


    private void myDraw()
    {
        if (locationlist.size() == 0)
        {
            return;
        }
        // j always trails i by one, so each pass joins two neighbouring points; four points give
        // three segments.
        for (int i = 1, j = 0; i < locationlist.size(); i++, j++)
        {
            LatLng startLatlng = locationlist.get(j);
            LatLng endLatlng = locationlist.get(i);
            // Each segment is its own 20-pixel blue polyline, not one line through all the points.
            PolylineOptions pl = new PolylineOptions();
            pl.width(20f);
            pl.color(Color.BLUE);
            pl.add(startLatlng , endLatlng);
            mMap.addPolyline(pl);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }
}
