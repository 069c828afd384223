/*
 * Replays a recorded session from the database through SensorUtil's listener interface, one stored
 * Point every 300 ms on a Handler. The constructor subscribes to the point list and keeps it once
 * delivered. Until the list arrives and a listener is set, the runnable only reschedules itself.
 * Each replayed point goes through its own slope calculator and the same 1 m distance filter. It
 * is reported with pressure support false, the running maximum speed and the observed altitude
 * range. After the last point, replay loops back to the first until stop removes the callback.
 */
package com.pelvalio.running.util;

import android.content.Context;
import android.os.Handler;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.entity.Point;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 测试用的类
 *
 */
public class SensorUtilTest implements LocationUtil.OnLocationChangeListener, PressureUtil.PressureEventListener {

    private SensorUtil.OnSensorChangeListener onSensorChangeListener;
    private List<Point> data;
    /**
     * Index of the next Point to replay; wraps to 0 at the end of the list, while mPrePoint and
     * the calculator keep their state across the wrap.
     */
    private int position = 0;
    /**
     * -1 means no speed seen yet; the first callback passes -1 because it is sent before this is
     * set.
     */
    private float maxSpeed = -1;
    public final static float DISTANCE_FILTER = 1.0f;
    Handler handler = new Handler();
    /**
     * Running altitude range of the replayed points, passed where SensorUtil passes the current
     * and low limit altitudes; the first callback reports the start values 0 and Double.MAX_VALUE.
     */
    private double mMaxAlitude = 0;
    private double mMinAlitude = Double.MAX_VALUE;
    private LatLng mPrePoint = null;
    private double mPreSpeed = 0;
    private double mDregree = 0;
    /**
     * Created on the first replayed point, so it exists before any later point calls calculate.
     */
    private CalculateDegree calculateDegree;

    public SensorUtilTest(Context context) {
        // Loads the points of one stored session; data stays null until the subscriber receives
        // the list.
        RecordDataSourceImpl
                .getInstance(context)
                .getPointsBySkiraceId(1, 1470293421202L)
                .subscribe(new Action1<List<Point>>() {
                    @Override
                    public void call(List<Point> list) {
                        data = list;
                    }
                });
    }

    public SensorUtil.OnSensorChangeListener getOnSensorChangeListener() {
        return onSensorChangeListener;
    }

    public void setOnSensorChangeListener(SensorUtil.OnSensorChangeListener listener) {
        this.onSensorChangeListener = listener;
    }

    /**
     * Only the first run is delayed here; after that, the runnable reschedules itself every 300
     * ms.
     */
    public void start() {
        handler.postDelayed(test, 300);
    }

    public void stop() {
        // Removing the pending runnable ends the replay, but position and filter state are kept,
        // so a later start resumes at the same point.
        handler.removeCallbacks(test);
    }

    /**
     * Left empty because this class does not register with LocationUtil or PressureUtil; only the
     * Handler drives replay.
     */
    @Override
    public void onLOcationChange(double longitude, double latitude, float speed, float maxSpeed, double alitude, double curLimitAltitude, double lowLimitAltitude, long locationTime) {

    }

    @Override
    public void onPressureEnent(float pressure) {

    }

    public void onDestroy() {

    }

    Runnable test = new Runnable() {
        @Override
        public void run() {
            // All three conditions must hold before a point is consumed, so position never
            // advances while waiting.
            if (onSensorChangeListener != null && data != null && !data.isEmpty()) {
                if (position == data.size()) {
                    position = 0;
                }
                Point p = data.get(position);
                LatLng point = p.getLatlng();
                // The first point only sets the reference and creates the calculator; it is
                // reported with slope 0 and skips the filter.
                if (mPrePoint == null) {
                    mPrePoint = point.clone();
                    calculateDegree = new CalculateDegree();
                    onSensorChangeListener.onSensorChange(false, p.getLongitude(), p.getLatitude(), (float) p.getSpeed(), maxSpeed, p.getAltitude(), mMaxAlitude, mMinAlitude, p.getCreateTime(), p.getPressure(), 0);
                    // Removing before posting keeps at most one pending copy of this runnable on
                    // the Handler.
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 300);
                    position++;
                    return;
                }
                if (maxSpeed < 0) {
                    // maxSpeed初始为负数，第一次进入时用当前速度初始化
                    maxSpeed = (float) p.getSpeed();
                }
                if (maxSpeed < p.getSpeed()) {
                    maxSpeed = (float) p.getSpeed();
                }

                double speed = p.getSpeed();

                // 判断当前最大的高度和最低高度
                double alitude = p.getAltitude();
                mMaxAlitude = alitude >= mMaxAlitude ? alitude : mMaxAlitude;
                mMinAlitude = alitude < mMinAlitude ? alitude : mMinAlitude;

                // Always altitude mode with pressure 0, so the calculator's pressure branch is
                // never taken here.
                double degree = calculateDegree.calculate(false, point, alitude, 0);
                if (degree != -1) {
                    mDregree = degree;
                    L.e("degree = " + mDregree);
                }

                // Measured from the last reported point, not the previous replayed one, so small
                // steps accumulate until they exceed 1 m.
                float temp = Math.abs(AMapUtils.calculateLineDistance(mPrePoint, point));

                // 两点距离不超过DISTANCE_FILTER,并且速度没有从非零变为零时,不回调
                if (temp <= DISTANCE_FILTER && (mPreSpeed <= 0 || speed != 0)) {
                } else {
                    // Forwarded points become the new reference; dropped points leave mPrePoint
                    // and mPreSpeed unchanged.
                    onSensorChangeListener.onSensorChange(false, p.getLongitude(), p.getLatitude(), (float) p.getSpeed(), maxSpeed, p.getAltitude(), mMaxAlitude, mMinAlitude, p.getCreateTime(), p.getPressure(), mDregree);
                    mPrePoint = point;
                    mPreSpeed = speed;
                }

                handler.removeCallbacks(this);
                handler.postDelayed(this, 300);
                position++;
                L.e("SensorUtilTest  position = " + position);
            } else {
                // 监听器还没有设置或数据还没有加载完
                handler.removeCallbacks(this);
                handler.postDelayed(this, 300);
            }
        }
    };

    /**
     * One stored sample for the calculator: position, altitude and pressure.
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
         * Not trimmed to SIZE: samples accumulate whenever calculate returns -1, and the extremes
         * are searched over all of them.
         */
        ArrayList<CalculateTemp> dataArray;
        final static int SIZE = 2;

        public CalculateDegree() {
            dataArray = new ArrayList<>(SIZE);
        }

        /**
         * Unlike SensorUtil's version, there is no reset on the first pressure reading and the
         * oldest sample is never dropped. Returns -1 with fewer than two samples, a height change
         * under 0.01 or a distance under 0.3.
         */
        public double calculate(boolean isSupportPressure, LatLng point, double alitude, float pressure) {
            double degree = -1;
            dataArray.add(new CalculateTemp(point, alitude, pressure));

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
                if (isSupportPressure) {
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
            // With altitudes [100, 104, 101] and a current 101, a = 3 - 1 = 2 > 0, so the 104
            // sample at index 1 becomes the comparison point.
            if (isSupportPressure) {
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

            float distance = AMapUtils.calculateLineDistance(point, dataArray.get(maxPosition).point);
            // 海拔没有变化的话,管他三三七二十一
            if (isSupportPressure) {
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

            // Strictly below 0.3 here, so a distance of exactly 0.3 still yields a slope.
            if (distance < 0.3) {
                return degree;
            }

            degree = CalculatedPoint.getDegrees(a, distance);
            // After a slope is produced, the newest sample is removed and the earlier samples
            // remain as the reference for the next point; samples kept after a -1 return are never
            // removed.
            dataArray.remove(dataArray.size() - 1);
            return degree;
        }
    }
}
