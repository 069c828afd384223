/*
 * Shows a ski run on a satellite map and keeps extending it while a recording runs. A Handler on
 * the main thread turns each MSG_POLL message into a job on one worker thread. That job reads
 * Record and SkiTracePoint rows through LitePal, then hands drawing back to the UI thread with
 * runOnUiThread. There drawTrack draws the polyline, moves the animated location marker and queues
 * the next poll five seconds later. The fields record and lastPoint carry progress between polls:
 * while lastPoint is null the whole track is loaded, and afterwards only newer points are. A
 * one-shot location fix centres the map before any track point exists.
 */
package com.raldetix.skiassistant.vipski.skitrace.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.skitrace.util.TraceDrawer;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTracePoint;
import com.raldetix.skiassistant.vipski.skitrace.service.binder.RecordServiceBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;

public class SkiTraceMapFragment extends Fragment implements View.OnClickListener{
    private static SkiTraceMapFragment instance = null;
    private View rootView;
    private MapView mapView;
    private AMap aMap;
    /**
     * Record whose start time matches the binder's. It is looked up once, reused by later polls
     * and cleared by resetTrace.
     */
    private Record record;
    /**
     * Until this is set, and while it reports a start time of zero or less, every poll only
     * reschedules itself.
     */
    private RecordServiceBinder serviceBinder;
    private Marker locationMarker;
    /**
     * Position for the location marker: first the location fix, then the newest track point.
     */
    private LatLng lastLatLng;
    /**
     * Newest drawn track point. Null means the next poll must load and draw the whole track.
     */
    private SkiTracePoint lastPoint;
    /**
     * Animation frames for the location marker, filled in onCreateView.
     */
    private ArrayList<BitmapDescriptor> markerIcons;

    public SkiTraceMapFragment() {
    }

    public void setServiceBinder(RecordServiceBinder binder){
        serviceBinder = binder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept, so the map and its drawn track survive the
        // fragment's view being recreated.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_skitrace_map,null);
            mapView = (MapView) rootView.findViewById(R.id.mapView);
            rootView.findViewById(R.id.mylocation).setOnClickListener(this);
            mapView.onCreate(savedInstanceState);
            if (aMap == null){
                aMap = mapView.getMap();
                UiSettings settings = aMap.getUiSettings();
                settings.setZoomControlsEnabled(false);
                settings.setTiltGesturesEnabled(false);
            }
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        } else {
            // A reused view may still be attached to its former container. Android throws if a
            // view that has a parent is added again, so it is detached first.
            if (rootView.getParent() != null){
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }

        // Twelve frames step through images 0 to 6 and back down to 1, so the loop runs up and
        // down without a jump from the last frame to the first. The list is rebuilt on every
        // onCreateView call.
        markerIcons = new ArrayList<>();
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

        return rootView;
    }

    /**
     * Adds the animated marker at latLng and keeps it in locationMarker so the next redraw can
     * remove it. Callers remove any earlier marker first.
     */
    private void addLocationMarker(LatLng latLng){
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.anchor(0.5f, 0.5f).icons(markerIcons).period(10);
        locationMarker = aMap.addMarker(options);

    }

    public static final int MSG_POLL = 0;
    /**
     * Delay in milliseconds before a poll is retried when nothing was drawn, and after each
     * redraw.
     */
    public static final int POLL_DELAY_MS = 5000;
    public static final int MIN_POINT_COUNT = 10;

    /**
     * The no-argument Handler runs on the thread that constructs the fragment. It only hands
     * pollRunnable to the worker, so database reads stay off that thread. Once onDestroy has shut
     * the executor down, messages that still arrive do nothing.
     */
    private Handler pollHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!executor.isShutdown()){
                executor.execute(pollRunnable);
            }
        }
    };

    /**
     * A single worker thread, so two polls never run at the same time.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();

    public Runnable pollRunnable = new Runnable(){

        @Override
        public void run() {
            // No recording in progress yet, so the poll retries in five seconds.
            if (serviceBinder == null || serviceBinder.getRecordStartTime() <= 0){
                pollHandler.sendEmptyMessageDelayed(MSG_POLL,POLL_DELAY_MS);
                return;
            }
            // First phase: load the full track of the current record.
            if (lastPoint == null){
                // Clears the polls queued by both onCreate and onResume, so that after drawing
                // only the poll scheduled by drawTrack stays pending.
                pollHandler.removeMessages(MSG_POLL);
                if (record == null){
                    // 获取本次的record
                    List<Record> records = DataSupport.where("starttime = "+serviceBinder.getRecordStartTime()).limit(1).find(Record.class);
                    // Right after recording starts, the record row may not exist yet. If no row
                    // matches the start time, the poll retries later.
                    if (records.size() > 0){
                        record = records.get(0);
                    }
                    if (record == null){
                        pollHandler.sendEmptyMessageDelayed(MSG_POLL,POLL_DELAY_MS);
                        return;
                    }
                }
                final ArrayList<SkiTracePoint> points = (ArrayList<SkiTracePoint>) Record.getPointsByRecordId(record.getId());
                // A polyline needs at least two points. With zero or one, the poll retries after
                // five seconds.
                if (points.size() <= 1){
                    pollHandler.sendEmptyMessageDelayed(MSG_POLL,POLL_DELAY_MS);
                    return;
                }
                // 将点转换为AMap 的LatLng
                final ArrayList<LatLng> latLngList = new ArrayList<>();
                for (SkiTracePoint point : points){
                    latLngList.add(point.getLatLng());
                }
                Activity activity = getActivity();
                // Without an activity the fragment is detached. Returning here schedules no
                // further poll, so polling resumes only when onResume sends a new message.
                if (activity == null){
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The camera centres on the first point of the run at zoom 18. lastPoint
                        // is set here on the UI thread, so it stays null until this block has run.
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(points.get(0).getLatLng()));
                        lastPoint = points.get(points.size()-1);
                        lastLatLng = lastPoint.getLatLng();
                        drawTrack(latLngList);
                    }
                });
            } else {
                // Local copies, so the null check and the query below see the same values even if
                // resetTrace clears the fields on the UI thread in the meantime.
                SkiTracePoint previousPoint = lastPoint;
                Record currentRecord = record;
                if (previousPoint == null || currentRecord == null){
                    pollHandler.sendEmptyMessageDelayed(MSG_POLL,POLL_DELAY_MS);
                    return;
                }
                // The >= comparison also returns the previous last point, so the new polyline
                // starts where the drawn track ended. Example: if the last drawn point has create
                // time T and nine newer points exist, the query returns ten rows and they are
                // drawn.
                List<SkiTracePoint> newPoints = DataSupport.where("createtime >= "+previousPoint.getCreateTime() +" AND "+
                "record_id = "+currentRecord.getId()).order("createtime asc").find(SkiTracePoint.class);
                // Fewer than ten rows, counting the repeated last point, are not drawn. The same
                // query runs again after five seconds, by which time more points may have
                // accumulated.
                if (newPoints.size() < 10){
                    pollHandler.sendEmptyMessageDelayed(MSG_POLL,POLL_DELAY_MS);
                    return;
                }
                Activity activity = getActivity();
                if (activity == null){
                    return;
                }
                // lastPoint moves forward here on the worker thread, before drawing, so the next
                // query starts from the newest point.
                lastPoint = newPoints.get(newPoints.size() - 1);
                lastLatLng = lastPoint.getLatLng();
                // 将点转换为AMap 的LatLng
                final ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
                for (SkiTracePoint point : newPoints){
                    latLngList.add(point.getLatLng());
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawTrack(latLngList);
                    }
                });
            }
        }
    };

    /**
     * Acts only on a fix with error code zero, and only while no position is known yet, so the
     * camera is not pulled away from a track that is already drawn.
     */
    private AMapLocationListener locationListener = new AMapLocationListener(){
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (lastLatLng == null && location != null && location.getErrorCode() == 0){
                lastLatLng = new LatLng(location.getLatitude(),location.getLongitude());
                moveToLocation();
            }
        }
    };

    /**
     * Runs on the UI thread. The marker is removed and re-added so it sits on lastLatLng, which
     * the caller has just set to the newest point. Any queued poll is replaced by one that runs
     * five seconds later.
     */
    private void drawTrack(ArrayList<LatLng> latLngList){
        if (locationMarker != null){
            locationMarker.remove();
        }
        pollHandler.removeMessages(MSG_POLL);
        // 画折线
        TraceDrawer.draw(aMap,latLngList,20,Color.parseColor("#04ade5"));
        addLocationMarker(lastLatLng);
        pollHandler.sendEmptyMessageDelayed(MSG_POLL,POLL_DELAY_MS);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts polling as soon as the fragment is created. onResume sends another message, and
        // the first poll's removeMessages or drawTrack clears the duplicate.
        pollHandler.sendEmptyMessage(MSG_POLL);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        pollHandler.sendEmptyMessage(MSG_POLL);
        // 获取当前的位置
        startLocating();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Drops queued polls and tears down the location client while paused. onResume restarts
        // both.
        pollHandler.removeMessages(MSG_POLL);
        //结束定位
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        pollHandler.removeMessages(MSG_POLL);
        // shutdownNow stops the worker, and pollHandler skips any message that still arrives.
        executor.shutdownNow();
    }
    protected AMapLocationClient locationClient = null;

    /**
     * Destroys any existing client first, so only one location client is registered at a time,
     * then asks for a high-accuracy fix every time the fragment resumes or the trace is reset.
     */
    private void startLocating(){
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        configureLocation(1000, AMapLocationClientOption.AMapLocationMode.Hight_Accuracy, locationListener);
        locationClient.startLocation();
    }

    /**
     * Stores a new client in locationClient. The fragment must be attached, since this reads the
     * activity's application context. With setOnceLocation true, a single fix is requested.
     */
    protected void configureLocation(long interval, AMapLocationClientOption.AMapLocationMode mode, AMapLocationListener listener) {

        locationClient = new AMapLocationClient(this.getActivity().getApplicationContext());
        locationClient.setLocationListener(listener);
        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式
        option.setLocationMode(mode);
        //设置是否返回地址信息
        option.setNeedAddress(false);
        //设置是否只定位一次
        option.setOnceLocation(true);
        //设置是否强制刷新WIFI
        option.setWifiActiveScan(true);
        option.setMockEnable(false);
        //设置定位间隔,单位毫秒
        option.setInterval(interval);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(option);
    }

    /**
     * Centres on lastLatLng at zoom 18 and replaces the marker. Its animation period is 5, where
     * addLocationMarker uses 10.
     */
    private void moveToLocation(){
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastLatLng));
        if (locationMarker != null){
            locationMarker.remove();
        }
        MarkerOptions options = new MarkerOptions();
        options.position(lastLatLng);
        options.anchor(0.5f, 0.5f).icons(markerIcons).period(5);
        locationMarker = aMap.addMarker(options);
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a position is known. Otherwise it recentres without changing the zoom
        // and re-adds the marker.
        if (lastLatLng != null){
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastLatLng));
            if (locationMarker != null){
                locationMarker.remove();
            }
            addLocationMarker(lastLatLng);
        }
    }

    /**
     * Prepares for a new recording. Clearing the map, record and lastPoint makes the next poll
     * look up the record again and draw its full track. lastLatLng is kept, so the new location
     * fix does not move the camera.
     */
    public void resetTrace(){
        aMap.clear();
        record = null;
        lastPoint = null;
        startLocating();
    }
}
