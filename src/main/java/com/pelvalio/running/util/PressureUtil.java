/*
 * Reads the device's default pressure sensor and forwards each reading to a listener. init looks
 * up the sensor and records whether it exists. register and unregister do nothing when no sensor
 * was found. Each event passes its first value, which Android gives in hPa.
 */
package com.pelvalio.running.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class PressureUtil implements SensorEventListener {
private Context mContext;
private SensorManager mSensorManager=null;	//定义传感器管理器
private Sensor mPressureSensor;	//定义气压传感器
private PressureEventListener pressureEventListener;	//气压传感器事件监听
private boolean isSupport = false;
	
	public PressureUtil(Context context){
		this.mContext = context;
	}
	
	/**
	 * 初始化气压传感器
	 */
	public boolean init(){
		mSensorManager = (SensorManager) mContext.getSystemService(mContext.SENSOR_SERVICE);
		mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		// Until init runs, isSupport is false, so register is a no-op. The result tells the caller
		// whether pressure readings will arrive.
		return isSupport = (mPressureSensor == null) ? false : true;
	}
	
	/**
	 * 注册传感器
	 */
	public void register() {
		if (isSupport){
			// Uses the normal sensor delay, so readings arrive at the platform's default rate
			// rather than on a fixed timer.
			mSensorManager.registerListener(this, mPressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 注销气压传感器
	 */
	public void unRegister() {
		if (isSupport){
			// unregisterListener(this) detaches this listener from every sensor it was registered
			// for.
			mSensorManager.unregisterListener(this);
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
			float pressure = event.values[0];
			// Readings that arrive while no listener is set are dropped.
			if(pressureEventListener != null){
				this.pressureEventListener.onPressureEnent(pressure);
			}
	}
	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {
		
	}

	public PressureEventListener getPressureEventListener() {
		return pressureEventListener;
	}

	/**
	 * 设置气压传感器事件监听器
	 * @param pressureEventListener 监听器
	 */
	public void setPressureEventListener(
			PressureEventListener pressureEventListener) {
		this.pressureEventListener = pressureEventListener;
	}



	/**
	 * 气压更新回调类
	 *
	 */
	public static interface PressureEventListener{
		public void onPressureEnent(float pressure);
	}


}
