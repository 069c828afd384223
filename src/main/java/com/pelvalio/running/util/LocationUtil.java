/*
 * Wraps the AMap location client in device-sensor mode with a 2 s interval. Each fix goes to the
 * listener together with the running maximum speed and the maximum and minimum altitude. These
 * extremes build up over every fix handled since construction and are never reset. init must run
 * before startLocation or stopLocation. destory releases the client, and a restart after it needs
 * init again.
 */
package com.pelvalio.running.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil implements AMapLocationListener{
	private static final AMapLocationClientOption.AMapLocationMode LOCATION_MODE = AMapLocationClientOption.AMapLocationMode.Device_Sensors;

	private static final long INTERVAL_TIME = 2000;

	private Context mContext;
	private float mMaxSpeed = 0;
	private double mMaxAlitude = 0;
	/**
	 * The minimum starts at Double.MAX_VALUE so that the first fix sets it. The maximum starts at
	 * 0, so altitudes that are all negative leave it at 0.
	 */
	private double mMinAlitude = Double.MAX_VALUE;

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;


	public LocationUtil(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Creates a new client each time it is called. The listener and the interval are set on the
	 * option before setLocationOption applies it.
	 */
	public void init(){
		locationClient = new AMapLocationClient(mContext);
		//初始化定位参数
		locationOption = new AMapLocationClientOption();
		//设置定位模式为低功耗模式Battery_Saving，高精度模式Hight_Accuracy，仅使用设备定位模式Device_Sensors
		locationOption.setLocationMode(LOCATION_MODE);
		//设置定位监听
		locationClient.setLocationListener(this);
		//设置定位间隔,单位毫秒
		locationOption.setInterval(INTERVAL_TIME);
		//设置定位参数
		locationClient.setLocationOption(locationOption);
	}
	
	//启动定位
	public void startLocation(){
		// locationClient is null before init and after destory, so this call needs init first.
		locationClient.startLocation();
	}
	
	//停止定位
	public void stopLocation(){
		locationClient.stopLocation();
	}
	
	//销毁定位
	public void destory(){
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * 定位结果返回
	 */
	@Override
	public void onLocationChanged(AMapLocation location){
		// Fixes that arrive with no listener set are dropped without updating the maxima.
		if (onLocationChangeListener != null && location != null) {
			float tempSpeed = location.getSpeed();
			//获得即时速度最大值
			mMaxSpeed = tempSpeed >= mMaxSpeed ? tempSpeed : mMaxSpeed;

			double tempAltitude = location.getAltitude();
			mMaxAlitude = tempAltitude >= mMaxAlitude ? tempAltitude : mMaxAlitude;
			mMinAlitude = tempAltitude < mMinAlitude ? tempAltitude : mMinAlitude;

			L.d(location.toStr());
			L.d(String.format("longitude = %s latitude = %s speed = %s maxSpeed = %s altitude = %s MaxAlitude = %s MinAlitude = %s time = %s ",
				location.getLongitude(), location.getLatitude(),tempSpeed, mMaxSpeed,tempAltitude,mMaxAlitude, mMinAlitude,location.getTime()));
			// Passes the fix's own timestamp, not the time it was handled here.
			onLocationChangeListener.onLOcationChange(location.getLongitude(), location.getLatitude(), tempSpeed, mMaxSpeed,tempAltitude,mMaxAlitude, mMinAlitude,location.getTime());
		}
	}

	
	public OnLocationChangeListener getOnLocationChangeListener() {
		return onLocationChangeListener;
	}

	public void setOnLocationChangeListener(	OnLocationChangeListener onLocationChangeListener) {
		this.onLocationChangeListener = onLocationChangeListener;
	}
	private OnLocationChangeListener onLocationChangeListener;

	/**
	 * 位置更新回调类
	 *
	 */
	public static interface OnLocationChangeListener{
		public void onLOcationChange(double longitude, double latitude, float speed, float maxSpeed, double altitude,double maxAltitude, double minAltitude,	long time);
	}
}
