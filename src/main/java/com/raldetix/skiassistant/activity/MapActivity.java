/*
 * Shows one place on a map: the name and address come from the launching intent's extras, the
 * camera centres on the given latitude and longitude at zoom 15, and a marker is placed there. The
 * MapView is told of each lifecycle step the activity goes through.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.raldetix.skiassistant.R;

/**
 * 在地图上标出一个地点（extras: lat, lng, name, address）
 */
public class MapActivity extends BaseActivity {

	private MapView mapView;
	private AMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// The intent must carry extras; a missing lat or lng reads as 0.0 from the bundle.
		Bundle extras = getIntent().getExtras();
		LatLng latLng = new LatLng(extras.getDouble("lat"), extras.getDouble("lng"));
		((TextView) findViewById(R.id.map_name)).setText(extras.getString("name"));
		((TextView) findViewById(R.id.map_address)).setText(extras.getString("address"));
		findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mapView = (MapView) findViewById(R.id.map_mapview);
		// The saved state is handed to the MapView here, pairing with onSaveInstanceState below.
		mapView.onCreate(savedInstanceState);
		mMap = mapView.getMap();
		// The map is centred first and then zoomed, as two separate camera moves.
		mMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		mMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		mMap.addMarker(markerOptions);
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
