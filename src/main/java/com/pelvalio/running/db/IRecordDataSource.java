/*
 * Declares the storage operations for ski records: saving skitraces and points, updating names and
 * chart data, querying by user and time range, checking and deleting by uniqueId and dataSign, and
 * loading the points of one record. Reads come back as RxJava Observables and writes return
 * nothing. The nested classes are plain holders: TotalRecord and MonthRecord carry aggregated
 * figures, and ChartData and MapPoints carry Point lists in @Expose-marked fields.
 */
package com.pelvalio.running.db;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.pelvalio.running.entity.Point;
import com.pelvalio.running.entity.Skitrace;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface IRecordDataSource {

    /**
     * 保存一条saitrace
     * @param skitrace
     */
    void saveSkitrace(Skitrace skitrace);

    /**
     * 保存单个point
     * @param point
     */
    void savePoint(Point point);

    /**
     * 批量保存points
     * @param points
     */
    void savePoints(List<Point> points);

    /**
     * 刷新name
     * @param uniqueId
     * @param name
     */
    void updateName(String uniqueId, String name);

    /**
     * 获取所有未同步的skitrace
     * @param userId
     * @return
     */
    Observable<List<Skitrace>> getUnSync(String userId);


    /**
     * 创建depthData数据
     * @param uniqueId
     * @param points
     * @param depthData
     */
    void updateMapAndChartData(String uniqueId, String points, String depthData,String userKey);


    /**
     * 获取skitrace  通过用户id和创建时间
     * @param userId
     * @param createTime
     * @return
     */
    Observable<Skitrace> getSkitracesByIdAndStartTime(String userId, String createTime);

    /**
     * 获取所有的skitrace
     * @param userId
     * @param startDate
     * @param endDate
     * @return
     */
    Observable<List<Skitrace>> getSkitracesByStartTimeAndEndTime(String userId, String startDate, String endDate);


    /**
     * @param userId
     * @return
     */
    Observable<List<MonthRecord>> getMonthRecords(String userId, String start, String end);

    /**
     * 获取总的记录
     * @param userId
     * @param start
     * @param end
     * @return
     */
    Observable<TotalRecord> getTotalRecordObserByStartTimeAndEndTime(String userId, String start, String end);
    /**
     * Looks up by dataSign alone and answers with an Observable of String, not a boolean.
     */
    Observable<String> existByDataSign(String dataSign);

    /**
     * 删除
     * @param uniqueId
     * @param dataSign
     */
    void delectPoints(String uniqueId,String dataSign);
    /**
     * Takes the same uniqueId and dataSign pair as delectPoints, while delectSkiTraceAndPoint
     * takes the Skitrace object itself.
     */
    void delectSkiTrace(String uniqueId,String dataSign);
    void delectSkiTraceAndPoint(Skitrace skitrace);

    /**
     * Takes the uniqueKey and dataSign pair, like the delete methods.
     */
    void updateSkiTraceDelete(String uniqueKey,String dataSign);

    /**
     * 未同步的数据
     * @param userId
     * @return
     */
    Observable<List<Skitrace>> getNotSyncSkitrace(String userId);
    /**
     * Unlike the String userId of the other queries, these two take an int user id and a long
     * record id. MapActivity calls getPointsBySkiraceId with fixed values and subscribes to the
     * result twice.
     */
    Observable<List<LatLng>> getLatLngsBySkiraceId(int userID, long skitraceID);
    Observable<List<Point>> getPointsBySkiraceId(int userID, long skitraceID);

    /**
     * Because it is declared inside an interface, this class and the ones below are implicitly
     * public and static, so they can be created without an implementing instance. toString joins
     * every field into one line and labels total_distance in kilometres.
     */
    class TotalRecord{
        private int total_skicount;
        private double total_distance;
        private long total_time;
        private float maxSpeed;
        private int total_snowPackCount;
        public int getTotal_snowPackCount() {
            return total_snowPackCount;
        }

        public void setTotal_snowPackCount(int total_snowPackCount) {
            this.total_snowPackCount = total_snowPackCount;
        }

        public float getMaxSpeed() {
            return maxSpeed;
        }

        public void setMaxSpeed(float maxSpeed) {
            this.maxSpeed = maxSpeed;
        }

        @Override
        public String toString() {
            return total_snowPackCount + " 个 雪场  滑行 " + total_distance +  " 公里  滑降 " + total_skicount + "  滑行时间 " + total_time +" 最高速度 " + maxSpeed ;
        }

        public int getTotal_skicount() {
            return total_skicount;
        }

        public void setTotal_skicount(int total_skicount) {
            this.total_skicount = total_skicount;
        }

        public double getTotal_distance() {
            return total_distance;
        }

        public void setTotal_distance(double total_distance) {
            this.total_distance = total_distance;
        }

        public long getTotal_time() {
            return total_time;
        }

        public void setTotal_time(long total_time) {
            this.total_time = total_time;
        }
    }

    /**
     * getRecordList returns null until setRecordList is called, since recordList has no initial
     * value.
     */
    class MonthRecord{
        public static final String MONTH = "month";
        public static final String TOTAL_DISTANCE = "total_distance";
        private String month;
        private double totalDistance;
        private long startTime;
        private List<Skitrace> recordList;

        public List<Skitrace> getRecordList() {
            return recordList;
        }

        public void setRecordList(List<Skitrace> recordList) {
            this.recordList = recordList;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public double getTotalDistance() {
            return totalDistance;
        }

        public void setTotalDistance(double totalDistance) {
            this.totalDistance = totalDistance;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    class ChartData {
        @Expose
        List<Point> data;
        public List<Point> getData() {
            return data;
        }
        public void setData(List<Point> data) {
            this.data = data;
        }

    }

    class MapPoints{
        @Expose
        List<Point> points = new ArrayList<>();
        @Expose
        List<Integer> up = new ArrayList<>();
        @Expose
        List<Integer> down = new ArrayList<>();

        public List<Point> getPoints() {
            return points;
        }

        public void setPoints(List<Point> points) {
            this.points = points;
        }

        public List<Integer> getUp() {
            return up;
        }

        public void setUp(List<Integer> up) {
            this.up = up;
        }

        public List<Integer> getDown() {
            return down;
        }

        public void setDown(List<Integer> down) {
            this.down = down;
        }
    }

}
