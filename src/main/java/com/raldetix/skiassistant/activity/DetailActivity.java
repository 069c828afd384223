/*
 * Shows one recorded ski trace: its summary figures come from the Trace passed as the "current"
 * extra, and its path is drawn on an AMap map. initView loads the trace's points from TraceDao,
 * keyed by the trace's start time. It then calls setMap to place the camera and the start and end
 * markers, findViewandSetData to fill the text fields, and myDraw to join neighbouring points. The
 * MapView is created with the saved state before getMap is used. Its onResume, onPause and
 * onDestroy are forwarded from the activity's own lifecycle, alongside the analytics agent calls.
 */
package com.raldetix.skiassistant.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.widget.ScrollLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DetailActivity extends XuejiBaseActivity{
	
	private TextView startandendtime;  //整个轨迹的起始时间
	private TextView detail_max_speed;  //最大速度
	private TextView detail_num_updown;  //起伏次数
	private TextView detail_move_distance;  //移动的距离
	private TextView detail_time;  //总时长
	private TextView detail_max_degree;  //最大倾斜角度
	private Trace trace;
	private TraceDao dao;
	private ScrollLayout scrollLayout;
	private List<LatLng> locationlist;
	private TextView detail_altitude;
	private TextView detail_detail_min;  //最小海拔高度
	private TextView detail_detail_max;   // 最大海拔高度
	private MapView mapView;
	private AMap mMap;
	

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.detail_layout);
		dao = new TraceDao(getApplicationContext());
		trace = (Trace) getIntent().getSerializableExtra("current");
		// Points are looked up by the trace's start time string, so a trace and its points share
		// that key.
		locationlist = dao.getLocationData(trace.getStarttime());
		mapView = (MapView) findViewById(R.id.bmapView);
		// The map view needs onCreate with the saved state before getMap and any drawing, so this
		// precedes setMap and myDraw.
		mapView.onCreate(savedInstanceState);
		mMap = mapView.getMap();
		setMap();
		findViewandSetData();
		myDraw();
	}
	

	public void  setMap(){
		//设置地图缩放级别
		mMap.moveCamera(CameraUpdateFactory.zoomTo(11f));
		//判断是否有数据
		if(locationlist== null||locationlist.size() == 0){
			return ;
		}
		mMap.moveCamera(CameraUpdateFactory.changeLatLng(locationlist.get(0)));
		mMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
		//设置标志
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(locationlist.get(0));
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.xueji_icon_first));
		mMap.addMarker(markerOptions);
		MarkerOptions markerOptions1 = new MarkerOptions();
		// The end marker goes on the last point. With a single point, both markers sit on the same
		// spot.
		markerOptions1.position(locationlist.get(locationlist.size()-1));
		markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.drawable.xueji_icon_end));
		mMap.addMarker(markerOptions1);
	}
	
	public void fullscreen(View v){
		scrollLayout.startAnimation();
	}

	public void back(View view) {
		this.finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The map is destroyed before the activity's own teardown runs.
		mapView.onDestroy();
		super.onDestroy();
	}
	
	private void findViewandSetData(){
		scrollLayout = (ScrollLayout) findViewById(R.id.detail_uplayout);
		startandendtime = (TextView) findViewById(R.id.startandendtime);
		// Both times are parsed with the same pattern. Only the start date is shown, followed by
		// the start and end clock times, so a trace that crosses midnight shows just its start
		// day.
		long starttime = XuejiUtils.formatToLong(trace.getStarttime(), "yyyy-MM-dd HH:mm:ss");
		long endtime = XuejiUtils.formatToLong(trace.getEndtime(), "yyyy-MM-dd HH:mm:ss");
		startandendtime.setText(XuejiUtils.formatYear(starttime)+"年"+
				XuejiUtils.formatMonth(starttime)+"月"+XuejiUtils.formatDay(starttime)+"日"
				+XuejiUtils.formatHourSeconds(starttime)+"-"+XuejiUtils.formatHourSeconds(endtime));
		detail_max_speed = (TextView) findViewById(R.id.detail_max_speed);
		// Math.round gives the nearest whole number, so 12.5 is shown as 13.
		detail_max_speed.setText(""+Math.round(trace.getMaxspeed()));
		detail_move_distance = (TextView) findViewById(R.id.detail_move_distance);
		detail_move_distance.setText(""+trace.getDistance());
		detail_num_updown = (TextView) findViewById(R.id.detail_num_updown);
		detail_num_updown.setText(""+trace.getFluctuatecount());
		detail_time = (TextView) findViewById(R.id.dateandtime);
		detail_time.setText(trace.getDuration());
		detail_max_degree = (TextView) findViewById(R.id.detail_max_degree);
		detail_max_degree.setText(""+trace.getMaxdegree());
		detail_altitude = (TextView) findViewById(R.id.textView24);
		// altitudefordetail comes from XuejiBaseActivity. Exactly 0.0 is shown as "0" instead of
		// "0.0".
		if (altitudefordetail == 0.0) {
			detail_altitude.setText("0");
		} else {
			detail_altitude.setText(""+altitudefordetail);
		}
		detail_detail_min = (TextView) findViewById(R.id.detail_detail_min);
		// The minimum is shown as an absolute value, so -12 appears as 12. The maximum is shown as
		// stored.
		detail_detail_min.setText("最低:"+Math.abs(trace.getMinaltitude()));
		detail_detail_max = (TextView) findViewById(R.id.detail_detail_max);
		detail_detail_max.setText("最高:"+trace.getMaxaltitude());
	}
	
	/**
	* 画出所有相邻点之间的线段
	*/
	
	private void myDraw(){
		// Each neighbouring pair becomes its own polyline, 20 wide in #04ade5. n points give n-1
		// segments, and a single point draws nothing.
		if(locationlist.size()==0){
			return;
		}
		// i always trails j by one, so the pairs are (0,1), (1,2) and so on up to the last point.
		for (int i = 0, j = 1; j < locationlist.size(); i++,j++){
			LatLng start=locationlist.get(i);
			LatLng end=locationlist.get(j);
			PolylineOptions polyline=new PolylineOptions();
			polyline.width(20);
			polyline.color(Color.parseColor("#04ade5"));
			polyline.add(start,end);
			mMap.addPolyline(polyline);
		}

	}
}
