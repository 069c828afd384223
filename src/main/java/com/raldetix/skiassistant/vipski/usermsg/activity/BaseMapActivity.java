package com.raldetix.skiassistant.vipski.usermsg.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.raldetix.skiassistant.activity.BaseActivity;

/**
 * Base of the screens that show a map: the subclass sets its content (initContent) and names its
 * MapView (getMapViewId); aMap is ready after onCreate, and onMapReady runs once the map has loaded.
 * The MapView follows the screen's lifecycle.
 */
public abstract class BaseMapActivity extends BaseActivity {

    protected MapView mapView;
    protected AMap aMap;

    protected abstract int getMapViewId();

    protected abstract void initContent(Bundle savedInstanceState);

    protected abstract void onMapReady();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent(savedInstanceState);
        mapView = (MapView) findViewById(getMapViewId());
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this::onMapReady);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
