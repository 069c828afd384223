/*
 * Displays one carpool record passed in the launching intent and draws a driving route between its
 * start and end coordinates on an embedded map. onCreate calls initViews, which binds the views,
 * adds the edit button when it applies, and calls setData; setData fills the text and icons and
 * then starts an asynchronous route search whose listener draws the first returned path. Each
 * lifecycle callback is forwarded to the MapView. When the edit screen returns data, this screen
 * puts an isedit flag in its result and closes.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Carpool;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.TopView;

public class CarpoolDetailActivity extends BaseActivity {
	private TopView top;
	private MapView mapView;
	private AMap map;
	/**
	 * Held as fields so the query and search object stay referenced while the asynchronous search
	 * is running.
	 */
	private RouteSearch.DriveRouteQuery query;
	private RouteSearch routeSearch;
	/**
	 * Source for every displayed field, the coordinates and the phone number used by the two
	 * contact buttons.
	 */
	private Carpool carpool;

	private ImageView head, sex, type, edit;
	private TextView name, publishtime, time, location, station, zuowei,
			renshu, seat, message;
	private LinearLayout sendmsg, call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carpool_detail);
		// initViews must run before mapView.onCreate, because initViews is what assigns mapView;
		// it also starts the route search through setData.
		initViews();
		mapView.onCreate(savedInstanceState);
		// The map is fetched only if it is not already set.
		if (map == null) {
			map = mapView.getMap();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView needs each lifecycle event forwarded from the activity (resume, pause, save,
		// destroy).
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

	private void initViews() {
		// The "value" extra key is the same one used when this record is passed on to
		// CarpoolEditActivity below.
		carpool = (Carpool) getIntent().getExtras().getSerializable("value");
		top = (TopView) findViewById(R.id.carpool_edit);
		head = (ImageView) findViewById(R.id.item_carpool_head);
		name = (TextView) findViewById(R.id.item_carpool_name);
		publishtime = (TextView) findViewById(R.id.item_carpool_publishtime);
		sex = (ImageView) findViewById(R.id.item_carpool_sex);
		type = (ImageView) findViewById(R.id.item_carpool_type);
		edit = (ImageView) findViewById(R.id.item_carpool_edit);
		time = (TextView) findViewById(R.id.item_carpool_time);
		location = (TextView) findViewById(R.id.item_carpool_location);
		station = (TextView) findViewById(R.id.item_carpool_station);
		zuowei = (TextView) findViewById(R.id.item_carpool_zuowei);
		renshu = (TextView) findViewById(R.id.item_carpool_renshu);
		seat = (TextView) findViewById(R.id.item_carpool_seat);
		message = (TextView) findViewById(R.id.item_carpool_message);
		mapView = (MapView) findViewById(R.id.carpool_detail_map);
		sendmsg = (LinearLayout) findViewById(R.id.carpool_detail_sendmsg);
		call = (LinearLayout) findViewById(R.id.carpool_detail_call);
		sendmsg.setOnClickListener(clickListener);
		call.setOnClickListener(clickListener);
		// Only the publisher may edit a carpool that has not started yet
		if (LocalData.reguserid != null
				&& carpool.getReguserid() == LocalData.reguserid.intValue()
				&& carpool.getStartdate() > System.currentTimeMillis()) {
			top.setRightImage(R.drawable.compile_icon,
					new TopView.OnRightTextClickListener() {
						@Override
						public void onRightTextClick() {
							Bundle bundle = new Bundle();
							bundle.putSerializable("value", carpool);
							Intent intent = new Intent(context,
									CarpoolEditActivity.class);
							intent.putExtras(bundle);
							// Request code 66 is the one onActivityResult checks.
							startActivityForResult(intent, 66);
						}
					});
		}
		setData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result data from request 66 counts as an edit, whatever its resultCode.
		// This screen then returns result code 0 with isedit true and closes.
		if (data != null && requestCode == 66) {
			Intent intent = new Intent();
			intent.putExtra("isedit", true);
			setResult(0, intent);
			finish();
		}
	}

	private void setData() {
		ImageLoader.getInstance().displayImage(carpool.getHeadurl(), head,
				App.headoptions);
		name.setText(carpool.getUsername());
		// The sex field is a string: "false" shows the man icon and "true" the woman icon. Any
		// other value, including null, hides the icon, and calling equals on the literal keeps
		// null from throwing.
		if ("false".equals(carpool.getSex())) {
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(R.drawable.man_icon);
		} else if ("true".equals(carpool.getSex())) {
			sex.setVisibility(View.VISIBLE);
			sex.setImageResource(R.drawable.woman_icon);
		} else {
			sex.setVisibility(View.GONE);
		}
		// Type 1 shows a seat count with the 座 suffix and the zuowei label; any other type shows a
		// head count with 人 and the renshu label. For example, num 3 with type 1 gives "3座".
		if (carpool.getType() == 1) {
			type.setImageResource(R.drawable.findpeople_icon);
			renshu.setVisibility(View.GONE);
			zuowei.setVisibility(View.VISIBLE);
			seat.setText(carpool.getNum() + "座");
		} else {
			type.setImageResource(R.drawable.hitchhiking_icon);
			zuowei.setVisibility(View.GONE);
			renshu.setVisibility(View.VISIBLE);
			seat.setText(carpool.getNum() + "人");
		}
		publishtime.setText(TimeUtil.getFormatTime(carpool.getPublishdate(),
				"yyyy-MM-dd"));
		// Shows start and return times as one range joined by a dash, each formatted as month, day
		// and hour:minute.
		time.setText(TimeUtil.getFormatTime(carpool.getStartdate(), "MM月dd日 HH:mm")
				+ "—"
				+ TimeUtil
						.getFormatTime(carpool.getReturndate(), "MM月dd日 HH:mm"));
		location.setText("从 " + carpool.getStartname() + " 到 "
				+ carpool.getEndname());
		station.setText(carpool.getStation());
		message.setText(carpool.getMessage());
		// LatLonPoint takes latitude first, then longitude.
		LatLonPoint start = new LatLonPoint(carpool.getStartlatitude(),
				carpool.getStartlongitude());
		LatLonPoint end = new LatLonPoint(carpool.getEndlatitude(),
				carpool.getEndlongitude());
		initMap(start, end);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both contact buttons share this listener, so the view id picks the action; each
			// builds its URI from the carpool's phone number.
			switch (v.getId()) {
			case R.id.carpool_detail_sendmsg: {
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + carpool.getPhone()));
				startActivity(sendIntent);
				break;
			}
			case R.id.carpool_detail_call: {
				Intent callIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + carpool.getPhone()));
				startActivity(callIntent);
				break;
			}
			default:
				break;
			}
		}
	};

	private void initMap(LatLonPoint start, LatLonPoint end) {
		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(routeSearchListener);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
		// Drive mode 0 with no waypoints, no areas to avoid and an empty road to avoid.
		query = new RouteSearch.DriveRouteQuery(fromAndTo, 0,
				null, null, "");
		// The search is asynchronous, and its result arrives in
		// routeSearchListener.onDriveRouteSearched.
		routeSearch.calculateDriveRouteAsyn(query);
	}

	private RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
		// Only a driving query is ever issued, so the walk and bus callbacks are left empty.
		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int code) {
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int code) {
			// Code 0 means the search succeeded; even then, a null or empty path list falls to the
			// "no data" toast.
			if (code == 0) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					final DrivePath drivePath = result.getPaths().get(0);
					// Clearing the map removes any earlier overlays before the first path is
					// added. zoomToSpan then moves the camera so the whole route is in view.
					map.clear();
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							context, map, drivePath, result.getStartPos(),
							result.getTargetPos());
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
				} else {
					ToastUtil.showShortToast(context, "对不起，没有搜索到相关数据！");
				}
			} else if (code == 27) {
				ToastUtil.showShortToast(context, "搜索失败,请检查网络连接！");
			} else if (code == 32) {
				ToastUtil.showShortToast(context, "key验证无效！");
			} else {
				ToastUtil.showShortToast(context, "未知错误，请稍后重试!错误码为"
						+ code);
			}
		}

		@Override
		public void onBusRouteSearched(BusRouteResult result, int code) {
		}
	};
}
