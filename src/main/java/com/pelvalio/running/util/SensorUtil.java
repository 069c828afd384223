/*
 * Turns raw location fixes and barometer readings into filtered callbacks for a single listener.
 * The constructor registers itself with LocationUtil and, when PressureUtil.init reports support,
 * with PressureUtil; start and stop switch both sources together. Each fix after the first is fed
 * to the slope calculator. It then passes a distance filter measured against the last forwarded
 * fix, and only then reaches OnSensorChangeListener with the cached pressure and the latest slope.
 * Pressure readings are only stored in a field and are read on the next location fix.
 */
package com.pelvalio.running.util;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

public class SensorUtil implements LocationUtil.OnLocationChangeListener, PressureUtil.PressureEventListener {

    private OnSensorChangeListener onSensorChangeListener;
    private LocationUtil mLocationUtil;
    private PressureUtil mPressureUtil;
    /**
     * Fixed at construction from PressureUtil.init; decides whether pressure, once it is non-zero,
     * replaces GPS altitude in the slope calculation.
     */
    private final boolean isSupportPressure;
    /**
     * Metres, as returned by AMapUtils.calculateLineDistance; moves of this size or less from the
     * last forwarded fix are held back.
     */
    public final static float DISTANCE_FILTER = 1.0f;
    /**
     * Last fix actually forwarded, not the last fix received, so short moves add up: three 0.5 m
     * steps in a line measure 0.5 and 1.0 (both filtered) and then 1.5, which is forwarded.
     */
    private LatLng mPrePoint = null;
    private float mPreSpeed = 0.0f;
    /**
     * Latest barometer value; stays 0 until the first reading, and the calculator treats 0 as no
     * pressure.
     */
    private float mPressure = 0.0f;
    private CalculateDegree calculateDegree = new CalculateDegree();

    /**
     * Last valid slope result; kept unchanged across fixes for which the calculator returns -1.
     */
    private double mDregree = 0;

    public SensorUtil(Context context) {
        mLocationUtil = new LocationUtil(context);
        mLocationUtil.init();
        mLocationUtil.setOnLocationChangeListener(this);

        mPressureUtil = new PressureUtil(context);
        isSupportPressure = mPressureUtil.init();
        if (isSupportPressure) {
            mPressureUtil.setPressureEventListener(this);
        }
    }

    public OnSensorChangeListener getOnSensorChangeListener() {
        return onSensorChangeListener;
    }

    public void setOnSensorChangeListener(OnSensorChangeListener listener) {
        this.onSensorChangeListener = listener;
    }

    public void start() {
        mLocationUtil.startLocation();
        mPressureUtil.register();
    }

    public void stop() {
        mLocationUtil.stopLocation();
        mPressureUtil.unRegister();
    }

    @Override
    public void onLOcationChange(double longitude, double latitude, float speed, float maxSpeed, double alitude, double curLimitAltitude, double lowLimitAltitude, long locationTime) {
        LatLng point = new LatLng(latitude, longitude);
        // First fix: there is nothing to compare it with, so it is stored and forwarded with slope
        // 0 and is not fed to the calculator.
        if (mPrePoint == null || calculateDegree == null) {
            mPrePoint = point.clone();
            mPreSpeed = speed;

            if (onSensorChangeListener != null) {
                onSensorChangeListener.onSensorChange(isSupportPressure, longitude, latitude, speed, maxSpeed, alitude, curLimitAltitude, lowLimitAltitude, locationTime, mPressure, 0);
            }
            return;
        }

        // Runs for every later fix, including ones the distance filter drops, so the calculator's
        // window follows the raw fixes.
        double degree = calculateDegree.calculate(isSupportPressure, point, alitude, mPressure);
        if (degree != -1) {
            mDregree = degree;
        }

        // Example: a previous speed of 2.5, a new speed of 0 and a 0.4 m move is still forwarded,
        // so a stop gets reported; with both speeds 0, the same move is dropped.
        float temp = Math.abs(com.amap.api.maps.AMapUtils.calculateLineDistance(mPrePoint, point));

        // 两点距离不超过DISTANCE_FILTER,并且速度没有从非零变为零时,不回调
        if (temp <= DISTANCE_FILTER && (mPreSpeed <= 0 || speed != 0)) {
            return;
        }

        // Only forwarded fixes become the new reference point and speed.
        mPrePoint = point.clone();
        mPreSpeed = speed;

        if (onSensorChangeListener != null) {
            onSensorChangeListener.onSensorChange(isSupportPressure, longitude, latitude, speed, maxSpeed, alitude, curLimitAltitude, lowLimitAltitude, locationTime, mPressure, mDregree);
        }
    }

    @Override
    public void onPressureEnent(float pressure) {
        // Only cached; the value takes effect on the next location fix.
        this.mPressure = pressure;
    }

    public void onDestroy() {
        // Only the location source is torn down here; the pressure listener is unregistered by
        // stop().
        mLocationUtil.destory();
    }

    /**
     * One sample in the slope window: position, GPS altitude and the pressure seen at that moment.
     */
    class CalculateTemp {
        LatLng point;
        double alitude;
        float pressure;

        public CalculateTemp(LatLng point, double alitude, float pressure) {
            this.point = point;
            this.alitude = alitude;
            this.pressure = pressure;
        }
    }

    /**
     * 通过两个点计算角度
     *
     */
    class CalculateDegree {
        /**
         * Window of recent fixes, holding at most SIZE entries after each calculate call, with the
         * newest sample last.
         */
        ArrayList<CalculateTemp> dataArray;
        final static int SIZE = 2;

        public CalculateDegree() {
            dataArray = new ArrayList<>(SIZE);
        }

        /**
         * Returns -1 when there are fewer than SIZE samples, when the height change is under 0.01
         * or when the horizontal distance is 0.3 m or less. Otherwise it compares the current fix
         * with the stored sample whose height value lies farthest from it.
         */
        public double calculate(boolean isSupportPressure, LatLng point, double alitude, float pressure) {
            double degree = -1;
            // Checks only the last stored sample: if its pressure is 0 while the current reading
            // is non-zero, the window restarts from this fix and the call returns -1 below.
            if (isSupportPressure && pressure != 0 && !dataArray.isEmpty() && dataArray.get(dataArray.size() - 1).pressure == 0) {
                dataArray.clear();
            }
            dataArray.add(new CalculateTemp(point, alitude, pressure));
            if (dataArray.size() > SIZE) {
                dataArray.remove(0);
            }

            // 如果没有达到长度,说明不需要执行
            if (dataArray.size() < SIZE) {
                return -1;
            }

            double minAlitude = Double.MAX_VALUE;
            double maxAlitude = -1;
            int minPosition = 0;
            int maxPosition = 0;
            // 获取最大值和最小值的位置
            for (int i = 0; i < dataArray.size(); i++) {
                CalculateTemp temp = dataArray.get(i);
                double a;
                // The same pressure-or-altitude choice applies to every stored sample. Samples
                // stored before the first pressure reading are dropped once pressure arrives.
                if (isSupportPressure && pressure != 0) {
                    a = temp.pressure;
                } else {
                    a = temp.alitude;
                }
                if (a > maxAlitude) {
                    maxPosition = i;
                    maxAlitude = a;
                }
                if (a < minAlitude) {
                    minPosition = i;
                    minAlitude = a;
                }
            }

            // 获取此时的海拔和数组中海拔之间的差距，然后获取此时变化的最大值（最大值 or 最小值）
            // 然后用该值所在的位置的海拔值和当前的海拔值去比较，来判断是上升还是下降
            double a;
            // Picks whichever extreme is farther from the current value. With altitudes [100, 103]
            // and a current 103, a = 0 - 3 = -3, so index 0 (100) is used; a tie (a = 0) also
            // picks the minimum.
            if (isSupportPressure && pressure != 0) {
                a = Math.abs(pressure - maxAlitude) - Math.abs(pressure - minAlitude);
                if (!(a > 0)) {
                    maxPosition = minPosition;
                }
            } else {
                a = Math.abs(alitude - maxAlitude) - Math.abs(alitude - minAlitude);
                if (!(a > 0)) {
                    maxPosition = minPosition;
                }
            }

            float distance = com.amap.api.maps.AMapUtils.calculateLineDistance(point, dataArray.get(maxPosition).point);
            // 海拔没有变化的话,管他三三七二十一
            if (isSupportPressure && pressure != 0) {
                // Both pressures are converted to altitudes before subtracting, so in both
                // branches a is a non-negative height change.
                a = Math.abs(CalculatedPoint.getAltitudeByPressure(dataArray.get(maxPosition).pressure) - CalculatedPoint.getAltitudeByPressure(pressure));
                if (a < 0.01) {
                    return degree;
                }
            } else {
                a = Math.abs(alitude - dataArray.get(maxPosition).alitude);
                if (a < 0.01) {
                    return degree;
                }
            }

            if (distance <= 0.3) {
                return degree;
            }

            // a is the height change and distance is the horizontal distance to the chosen sample.
            degree = CalculatedPoint.getDegrees(a, distance);
            return degree;
        }
    }

    public interface OnSensorChangeListener {

        /**
         * Called once per forwarded fix; degree is 0 on the first fix and otherwise the latest
         * valid slope.
         */
        void onSensorChange(boolean isSupportPressure, double longitude, double latitude, float speed, float maxSpeed, double alitude, double curLimitAltitude, double lowLimitAltitude, long locationTime, float pressure, double degree);
    }
}
