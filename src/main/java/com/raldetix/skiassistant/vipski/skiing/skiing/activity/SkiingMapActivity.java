/*
 * Shows the ongoing ski run on a map. Once the map is ready, it loads the points already stored
 * for the user and the service's start time and draws them as one line. It then appends points
 * that arrive as local broadcasts while the screen is resumed. The trackReady flag keeps live
 * points buffered until the stored track is drawn. After that, trackPoints holds only the last
 * drawn point plus new ones, so each segment joins the previous one. The activity is also the
 * map's location source, running a location client between activate and deactivate to show the
 * own-position icon.
 */
package com.raldetix.skiassistant.vipski.skiing.skiing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.transition.Explode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.vipski.skitrace.util.TraceDrawer;
import com.raldetix.skiassistant.vipski.usermsg.activity.BaseMapActivity;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.service.SkiingService;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SkiingMapActivity extends BaseMapActivity implements AMapLocationListener,  LocationSource {

    private static final int MAP_TYPE = 2;

    @BindView(R.id.iv_location)
    ImageView mIvLocation;
    @BindView(R.id.iv_narrow)
    ImageView mIvNarrow;

    /**
     * 轨迹点
     */
    private List<LatLng> trackPoints;
    /**
     * Registered in onResume and unregistered in onPause, so points broadcast while the screen is
     * paused never reach trackPoints.
     */
    private BroadcastReceiver pointReceiver;

    /**
     * 自己的图标
     */
    private ArrayList<BitmapDescriptor> markerIcons;
    /**
     * 自己的图标
     */
    private MarkerOptions markerOptions;

    /**
     * 上一个轨迹点，最后一个轨迹点
     */
    private LatLng lastPoint;


    private long startTime;
    private int skiraceId;
    private Subscription subscription;

    @Override
    protected int getMapViewId() {
        return R.id.mapView;
    }

    private class LocationPointReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the point-update action is registered, but the check keeps other actions from
            // adding points.
            if (intent.getAction().equals("com.pelvalio.running.service.runningservice.action.update.point")) {
                LatLng point = intent.getParcelableExtra("ex_extra_point");
                trackPoints.add(point);

                // Example: the stored track is drawn and trackPoints is [A]; a broadcast adds B,
                // the size reaches 2, [A,B] is drawn, and the list becomes [B], ready to join the
                // next point.
                if (trackReady && trackPoints.size() >= 2) {
                    lastPoint = trackPoints.get(trackPoints.size() - 1).clone();
                    TraceDrawer.draw(aMap, trackPoints, 20, Color.parseColor("#04ade5"));
                    trackPoints.clear();
                    trackPoints.add(lastPoint);
                }
            }
        }
    }


    /**
     * Stays false when the stored track is empty. In that case live points keep piling up in
     * trackPoints and none are drawn.
     */
    private boolean trackReady = false;

    private void onPointAdded(LatLng point) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelvalio.running.service.runningservice.action.update.point");
        LocalBroadcastManager.getInstance(this).registerReceiver(pointReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pointReceiver);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Content features must be requested before any content is set, so this runs ahead of
        // super.onCreate and initContent.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // Explode transitions exist only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Explode());
            getWindow().setExitTransition(new Explode());
        }
        super.onCreate(savedInstanceState);
        trackPoints = new ArrayList<>();
        pointReceiver = new LocationPointReceiver();
        markerIcons = new ArrayList<>();
        // The frames run from 0 up to 6 and back down to 1, twelve in all, so cycling the list
        // loops without repeating either end.
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_0));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_1));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_2));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_3));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_4));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_5));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_6));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_5));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_4));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_3));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_2));
        markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.skidiary_icon_location_white_1));
        markerOptions = new MarkerOptions();

        markerOptions.anchor(0.5f, 0.5f).icons(markerIcons).period(10);



        aMap.setMapType(MAP_TYPE);
        aMap.setMyLocationType(1);
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.skidiary_icon_location_white_5));// 设置小蓝点的图标
        // A stroke colour of 0 and a fill with alpha 0 make both the accuracy circle's border and
        // its fill invisible, so only the icon shows.
        myLocationStyle.strokeColor(0);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        // Enabling the location layer after this activity is set as the source is what leads the
        // map to call activate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

    }

    @Override
    protected void initContent(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_skiing_map);
        ButterKnife.bind(this);

        // onMapReady's query reads startTime, so it has to be set here first.
        skiraceId = LocalData.reguserid;
        startTime = SkiingService.START_TIME;

    }

    @Override
    protected void onMapReady() {
        // The stored points are read on an io thread and delivered on the main thread, where the
        // map can be drawn on.
        subscription = RecordDataSourceImpl.getInstance(this)
                .getLatLngsBySkiraceId(LocalData.reguserid, startTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LatLng>>() {
                    @Override
                    public void call(List<LatLng> latLngs) {
                        onLatLngsLoaded(latLngs);
                    }

                    public void onLatLngsLoaded(List<LatLng> latLngList) {
                        // An empty result leaves trackReady false and keeps the subscription open.
                        if (!latLngList.isEmpty()) {

                            lastPoint = latLngList.get(latLngList.size() - 1).clone();
                            // Putting the stored track's end at index 0 places it before any
                            // buffered live points, so the next draw connects to the stored line.
                            trackPoints.add(0, lastPoint);
                            TraceDrawer.draw(aMap, latLngList, 20, Color.parseColor("#04ade5"));

                            // Zoom is applied first and centring on the last stored point second.
                            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastPoint));
                            trackReady = true;
                            // Unsubscribing after the first non-empty load means later emissions
                            // cannot draw the stored track again.
                            subscription.unsubscribe();
                        }
                    }
                });
    }


    @OnClick({R.id.iv_location, R.id.iv_narrow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_location:
                // Recentres at a closer zoom; with no known point it only changes the zoom.
                initMap();
                break;
            case R.id.iv_narrow:
                // Closing the screen ends only this view of the run, not the service that records
                // it.
                finish();
                break;
        }
    }

    /**
     * 定位到本位置
     */
    private void initMap() {
        // Zoom 18 is closer than the 16 used when the track first loads.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        if (lastPoint != null) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastPoint));
        }
    }


    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private OnLocationChangedListener locationListener;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means a valid fix, which is passed to the map's own listener; any
        // other code is logged and the icon is not moved.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                locationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode()
                        + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // Builds the client only once per activate cycle. deactivate nulls it, so the next
        // activate starts a fresh one.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // Location updates flow from here into onLocationChanged, which forwards them only
            // while locationListener is set.
            locationClient.startLocation();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        }
    }

    @Override

    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            // Stops updates before destroying the client; nulling it afterwards lets a later
            // activate rebuild it.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Stops the stored-track load if it is still pending, for example when the loaded list
        // stayed empty.
        subscription.unsubscribe();
    }
}
