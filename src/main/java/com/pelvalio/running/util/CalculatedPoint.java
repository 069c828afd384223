/*
 * Accumulates per-session statistics from a stream of location points. For each point it adds the
 * straight-line distance, adds cable-car distance while the current state is UP, and updates the
 * maxima. It then judges UP, DOWN or NORMAL from a window of the most recent points. Each later
 * switch into UP counts one more ski run and broadcasts the last-run record through the service.
 * calculateMapChartPoints applies the same window test offline to a saved point list and splits it
 * into up and down index ranges for the map and chart.
 */
package com.pelvalio.running.util;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.entity.LastSkiRecord;
import com.pelvalio.running.entity.Point;
import com.pelvalio.running.service.SkiingService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class CalculatedPoint {
    private static final int CALCUATE_SKI_COUNT_SIZE = 8;
    /**
     * Values returned by judgeState and held in mUpDownState.
     */
    private static int SKI_STATE_NORMAL = 0; //正常状态
    private static int SKI_STATE_UP = 1; //上升状态
    private static int SKI_STATE_DOWN = 2; //下降状态

    /**
     * Receives BroadcastLastRecord each time the judged state switches into UP.
     */
    private final SkiingService mService;
    private Point mPoint;
    private double mDistance;
    /**
     * 索道距离
     */
    private double mCablecarDistance;

    private int mSkiCount;
    private double mMaxDegree;
    private double mMaxspeed;
    private double mMinAlitude;
    private double mMaxAlitude;
    /**
     * 记录上一次的位置,求索道距离始末点
     */
    private LatLng mCablecarStartLatlng;
    /**
     * Stays NORMAL until the first non-NORMAL window. A NORMAL window never changes it afterwards,
     * so it always holds the last definite direction.
     */
    private int mUpDownState = SKI_STATE_NORMAL;
    /**
     * Buffer of recent points that judegUpOrDown tests once it holds 8.
     */
    private ArrayList<Point> mJudgeUpOrDownList;
    /**
     * Its max speed only grows as points arrive. Only clean() resets it, including after a
     * broadcast.
     */
    private LastSkiRecord mlLastSkiRecord;

    public CalculatedPoint(SkiingService skiingService) {
        this.mService = skiingService;
        mJudgeUpOrDownList = new ArrayList<Point>();
        mlLastSkiRecord = new LastSkiRecord();

        // clean() clears the two objects created above, so it has to run after them.
        clean();
    }

    public void clean() {
        mPoint = null;
        mDistance = 0;
        mCablecarDistance = 0;
        mCablecarStartLatlng = null;
        mSkiCount = 0;
        mMaxDegree = 0;
        mMaxspeed = 0;
        mMinAlitude = 0;
        mMaxAlitude = 0;
        mUpDownState = SKI_STATE_NORMAL;
        mJudgeUpOrDownList.clear();
        mlLastSkiRecord.clean();
    }

    /**
     * Arctangent of o / a in degrees. Example: o = 1, a = 1 gives 45. With a = 0 and o positive, o
     * / a is infinite and the result is 90. With both zero it is NaN.
     */
    public static double getDegrees(double o, double a) {
        return Math.toDegrees(Math.atan(o / a));
    }

    boolean isSupportPressure = false;

    private static final double MIN_ALTITUDE_LENGHTH = 0.5;

    /**
     * 根据压强获取海拔
     *
     * @param pressure 压强
     * @return 海拔
     */
   public static double getAltitudeByPressure(float pressure) {
                /*Standard  Atmosphere*/
        return 44330000 * (1 - Math.pow((pressure / 1013.25),
                (1 / 5255.0)));
    }

    /**
     * maxSpeed, maxAltitude and minAltitude overwrite the stored values instead of being compared
     * with them, so the caller must pass running values. maxDegree, by contrast, is only kept when
     * it is larger.
     */
    public void handlePoint(Point point, boolean isSupportPressure, float maxSpeed, double maxAltitude, double minAltitude, double maxDegree) {
        this.isSupportPressure = isSupportPressure;
        mMaxAlitude = maxAltitude;
        mMinAlitude = minAltitude;

        mMaxspeed = maxSpeed;
        // mPoint is null on the first point after clean(), so no distance is added then.
        if (mPoint != null) {//第一次收到位置不计算距离
            float distance = AMapUtils.calculateLineDistance(mPoint.getLatlng(), point.getLatlng());
            L.i("两点间距离 = " + distance);
            mDistance += distance;
        }

        //单独计算索道距离
        //索道距离，非上行时不计算索道
        if (mUpDownState == SKI_STATE_UP) {
            if (mCablecarStartLatlng == null) {
                //点为首点时,设置点
                mCablecarStartLatlng = point.getLatlng();
            } else {
                // Cable-car distance is summed leg by leg between consecutive UP points. Each
                // point becomes the start of the next leg.
                double cablecarDeltaDistance = AMapUtils.calculateLineDistance(point.getLatlng(), mCablecarStartLatlng);
                mCablecarDistance += cablecarDeltaDistance;
                mCablecarStartLatlng = point.getLatlng();
            }
        } else {
            //如果不处于上升状态,索道记录首点为空
            mCablecarStartLatlng = null;
        }

        mPoint = point;

        double maxspeed = mPoint.getSpeed();
        // This max speed comes from the point's own speed, separate from the mMaxspeed passed in
        // by the caller.
        if (maxspeed > mlLastSkiRecord.getMaxSpeed()) {
            mlLastSkiRecord.setMaxSpeed(maxspeed);
        }
        if (maxDegree > mMaxDegree) {
            mMaxDegree = maxDegree;
        }

        judegUpOrDown(point);
    }

    /**
     * Empties the buffer, so no window mixes points from before and after a pause.
     */
    public void onResum() {
        mJudgeUpOrDownList.clear();
    }

    /**
     * 根据最近的点判断上升或下降状态,状态变为上升时滑雪次数加一
     *
     * @param point 新的位置点
     */
    private synchronized void judegUpOrDown(Point point) {
        int state = SKI_STATE_NORMAL;

        mJudgeUpOrDownList.add(point);

        if (mJudgeUpOrDownList.size() >= 8) {
            //状态判断
            ArrayList<Point> judegUpOrDownList = (ArrayList<Point>) mJudgeUpOrDownList.clone();
            state = judgeState(judegUpOrDownList, judegUpOrDownList.size(), 0);
            if (state != SKI_STATE_NORMAL) {
                Point temp1 = judegUpOrDownList.get(judegUpOrDownList.size() - 1);
                L.e("service----------", temp1.toString());
            }
            //清除前面的点
            for (int i = 0; i <= mJudgeUpOrDownList.size() - 8; i++) {
                mJudgeUpOrDownList.remove(i);
            }
        }

        L.e("service----------", " state = " + state);

        // Example sequence: NORMAL→DOWN only records DOWN. DOWN→UP makes mSkiCount 1 and
        // broadcasts. UP→DOWN changes the state only. DOWN→UP again makes mSkiCount 2.
        if (state != SKI_STATE_NORMAL) {

            if (mUpDownState != state) {
                //首次非空状态
                if (mUpDownState == SKI_STATE_NORMAL){
                    mUpDownState = state;
                }else {
                    //状态更新,发送广播

                    mUpDownState = state;

                    if (mUpDownState == SKI_STATE_UP){
                        mSkiCount++;

                        //发送广播
                        mService.BroadcastLastRecord(mlLastSkiRecord);
                    }

                    L.e("--------", "count = " + mSkiCount + (mUpDownState == SKI_STATE_UP ? "  上升" : "  下降"));
                }
            }
        }
    }

    public Point getPoint() {
        return mPoint;
    }

    public int getSkiCount() {
        return mSkiCount;
    }

    public double getDistance() {
        return mDistance;
    }

    public double getMaxDegree() {
        return mMaxDegree;
    }

    public double getMaxspeed() {
        return mMaxspeed;
    }

    public double getMaxAlitude() {
        return mMaxAlitude;
    }

    public double getMinAlitude() {
        return mMinAlitude;
    }

    /**
     * The work runs only when subscribed, on the subscribing thread. A list of fewer than 8 points
     * ends in onError with no onNext.
     */
    public Observable<MapAndChartData> calculateMapChartPoints(List<Point> data) {
        Observable<MapAndChartData> observable = Observable.create(new Observable.OnSubscribe<MapAndChartData>() {

            @Override
            public void call(Subscriber<? super MapAndChartData> subscriber) {
                if (data.size() < 8) {
                    subscriber.onError(new Exception("count must > 8"));
                    return;
                }
                IRecordDataSource.ChartData chartData = new IRecordDataSource.ChartData();
                chartData.setData(data);
                IRecordDataSource.MapPoints mapPoints = new IRecordDataSource.MapPoints();
                mapPoints.setPoints(data);

                int state = SKI_STATE_NORMAL;
                ArrayList<PositionAndState> list = new ArrayList<PositionAndState>();

                //状态变化的节点位置
                for (int i = 0; i <= data.size() - 8; i++) {
                    int currentState = judgeState(data, 8, i);

                    //状态存在变化
                    if (currentState != SKI_STATE_NORMAL && state != currentState) {
                        list.add(new PositionAndState(i, currentState));
                        state = currentState;
                    }
                }
                //转换点位置
                if (list.size() > 1) {
                    for (int i = 0; i < list.size() - 1; i++) {
                        PositionAndState pasOne = list.get(i);
                        PositionAndState pasTwo = list.get(i + 1);
                        //是上升状态
                        if (pasOne.isUp()) {
                            //首个,记录0-x
                            if (i == 0) {
                                mapPoints.getUp().add(0);
                                mapPoints.getUp().add(pasTwo.position);
                            }
                            //倒数第二个,记录x-end
                            if (i == list.size() - 2) {
                                mapPoints.getDown().add(pasTwo.position);
                                mapPoints.getDown().add(data.size() - 1);
                            }
                            //记录x-y
                            mapPoints.getUp().add(pasOne.position);
                            mapPoints.getUp().add(pasTwo.position);
                        } else {
                            //首个，记录0-x
                            if (i == 0) {
                                mapPoints.getDown().add(0);
                                mapPoints.getDown().add(pasOne.position);
                            }
                            //倒数第二个,记录x-end
                            if (i == list.size() - 2) {
                                mapPoints.getUp().add(pasTwo.position);
                                mapPoints.getUp().add(data.size() - 1);
                            }
                            //记录x-y
                            mapPoints.getDown().add(pasOne.position);
                            mapPoints.getDown().add(pasTwo.position);
                        }
                    }
                } else {
                    //只有一段,直接记录下坡
                    mapPoints.getDown().add(0);
                    mapPoints.getDown().add(data.size() - 1);
                }

                subscriber.onNext(new MapAndChartData(chartData, mapPoints));
                subscriber.onCompleted();
            }
        });

        return observable;

    }
    /**
     * Both ends are inclusive, so it returns end − start + 1 points. Both must be valid indexes
     * into data.
     */
    public List<LatLng> getLatLnglist(List<Point> data, int start, int end) {
        List<LatLng> latLngs = new ArrayList<LatLng>(end - start);
        for (int i = start; i <= end; i++) {
            Point point = data.get(i);
            latLngs.add(point.getLatlng());
        }
        return latLngs;
    }

    /**
     * Looks at count points from index, which gives count - 1 steps. The result is UP only if
     * every step rises and DOWN only if every step falls; any flat or mixed step gives NORMAL.
     * Falling pressure counts as rising altitude when isSupportPressure is set. Example: 8 points
     * with 7 rising steps sum to 7 == size, which gives UP.
     */
    public int judgeState(List<Point> data, int count, int index) {
        /*
         * 状态记录，1为海拔增高，0为正常，-1为海拔降低
         */
        int state = 0;

        ArrayList<Integer> stateList = new ArrayList<Integer>(count);
        double deltaAltitude = 0;
        for (int i = index; i < index + count - 1; i++) {
            // Pressure falls as altitude rises, so the pressure difference is taken in reverse
            // order to keep a positive delta meaning upward.
            if (isSupportPressure) {
                deltaAltitude = data.get(i).getPressure() - data.get(i + 1).getPressure();
            } else {
                deltaAltitude = data.get(i + 1).getAltitude() - data.get(i).getAltitude();
            }

            if (deltaAltitude > 0) {
                stateList.add(1);
            } else if (deltaAltitude < 0) {
                stateList.add(-1);
            } else {
                stateList.add(0);
            }
        }

        for (Integer stateTemp : stateList) {
            state += stateTemp;
        }

        // With count 0 or 1 the step list is empty, and the sum 0 equals the size 0, so the result
        // is UP.
        if (state == stateList.size()) {
            return SKI_STATE_UP;
        } else if (state == 0 - stateList.size()) {
            return SKI_STATE_DOWN;
        } else {
            return SKI_STATE_NORMAL;
        }
    }

    /**
     * 索道距离
     *
     * @return 索道距离
     */
    public double getCablecarDistance() {
        return mCablecarDistance;
    }


    public class MapAndChartData {
        @Expose
        IRecordDataSource.ChartData chartData;
        @Expose
        IRecordDataSource.MapPoints mapPoints;

        public MapAndChartData(IRecordDataSource.ChartData chartData, IRecordDataSource.MapPoints mapPoints) {
            this.chartData = chartData;
            this.mapPoints = mapPoints;
        }

        public IRecordDataSource.ChartData getChartData() {
            return chartData;
        }

        public void setChartData(IRecordDataSource.ChartData chartData) {
            this.chartData = chartData;
        }

        public IRecordDataSource.MapPoints getMapPoints() {
            return mapPoints;
        }

        public void setMapPoints(IRecordDataSource.MapPoints mapPoints) {
            this.mapPoints = mapPoints;
        }
    }

    /**
     * position is the start index of the window that first showed the new state.
     */
    private class PositionAndState {
        int position;
        int state;

        boolean isUp() {
            return state == SKI_STATE_UP;
        }

        public PositionAndState(int position, int state) {
            this.position = position;
            this.state = state;
        }
    }
}
