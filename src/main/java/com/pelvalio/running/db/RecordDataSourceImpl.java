/*
 * Stores and reads ski-trace records in a local SQLite database wrapped by SqlBrite, with traces
 * in the skitrace table and location samples in the point table, both linked by a RegUserID and
 * StartTime pair. Writes go straight through BriteDatabase insert, update and delete. Reads either
 * use createQuery, whose observables re-emit when the named table changes through this wrapper, or
 * build one-shot observables that open a cursor, map each row with one of the mapper functions
 * built in the constructor, and close it. Summary reads combine grouped aggregate queries with
 * nested per-month lookups. All callers share the one instance handed out by getInstance.
 */
package com.pelvalio.running.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps.model.LatLng;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.pelvalio.running.entity.Point;
import com.pelvalio.running.entity.Skitrace;
import com.pelvalio.running.util.DbUtil;
import com.pelvalio.running.util.L;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/***
 * 记录数据查询接口实现
 */
public class RecordDataSourceImpl implements IRecordDataSource {
    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static RecordDataSourceImpl INSTANCE;
    /**
     * Wraps RecordDbHelper so that all reads and writes, and the change notifications behind
     * createQuery, go through one object.
     */
    private final BriteDatabase mDatabaseHelper;
    /**
     * The row mappers below read columns by name through DbUtil, so each SELECT must return those
     * exact column names or aliases; the skitrace and point mappers match the columns created in
     * RecordDbHelper.
     */
    private Func1<Cursor, Skitrace> mSkitraceMapperFucation;
    private Func1<Cursor, Point> mPointMapperFucation;
    private Func1<Cursor, LatLng> mLatLngMapperFucation;
    private Func1<Cursor, com.amap.api.maps2d.model.LatLng> m2DLatLngMapperFucation;
    /**
     * Reads the month and total_distance aliases that only the getMonthRecords query produces,
     * plus StartTime.
     */
    private Func1<Cursor, MonthRecord> mMonthRecordFunction;


    private RecordDataSourceImpl(Context context) {
        RecordDbHelper appDbHelper = new RecordDbHelper(context);
        // The logger sends each SQL log message through L.e under the tag "SQL". Passing
        // Schedulers.io makes createQuery observables run their queries on the io scheduler.
        mDatabaseHelper = SqlBrite.create(new SqlBrite.Logger() {
            @Override
            public void log(String message) {
                L.e("SQL", message);
            }
        }).wrapDatabaseHelper(appDbHelper, Schedulers.io());
        mSkitraceMapperFucation = new Func1<Cursor, Skitrace>() {
            @Override
            public Skitrace call(Cursor cursor) {
                Skitrace skitrace = new Skitrace();
                skitrace.setReguserid(DbUtil.getInt(cursor, "RegUserID"));
                skitrace.setStarttime(DbUtil.getLong(cursor, "StartTime"));
                skitrace.setFinishtime(DbUtil.getLong(cursor, "FinishTime"));
                skitrace.setDuration(DbUtil.getLong(cursor, "Duration"));
                skitrace.setDistance(DbUtil.getDouble(cursor, "Distance"));
                skitrace.setMaxspeed(DbUtil.getDouble(cursor, "MaxSpeed"));
                skitrace.setLocation(DbUtil.getString(cursor, "Location"));
                skitrace.setSkicount(DbUtil.getInt(cursor, "SkiCount"));
                skitrace.setMaxdegree(DbUtil.getDouble(cursor, "MaxDegree"));
                skitrace.setCreatemonth(DbUtil.getString(cursor, "CreateMonth"));
                skitrace.setMaxaltitude(DbUtil.getDouble(cursor, "MaxAltitude"));
                skitrace.setMinaltitude(DbUtil.getDouble(cursor, "MinAltitude"));
                skitrace.setPauseduration(DbUtil.getInt(cursor, "PauseDuration"));
                skitrace.setSource(DbUtil.getString(cursor, "Source"));
                skitrace.setUpdatetime(DbUtil.getLong(cursor, "UpdateTime"));
                skitrace.setSkitype(DbUtil.getString(cursor, "SkiType"));
                skitrace.setCablecardistance(DbUtil.getDouble(cursor, "CablecarDistance"));
                skitrace.setDatastate(DbUtil.getInt(cursor, "DataState"));
                skitrace.setDatasign(DbUtil.getString(cursor, "DataSign"));
                skitrace.setPointdata(DbUtil.getString(cursor, "PointData"));
                skitrace.setChartdata(DbUtil.getString(cursor, "ChartData"));
                return skitrace;
            }
        };
        mPointMapperFucation = new Func1<Cursor, Point>() {
            @Override
            public Point call(Cursor cursor) {
                Point point = new Point();
                point.setRegUserID(DbUtil.getInt(cursor, "RegUserID"));
                point.setStartTime(DbUtil.getLong(cursor, "StartTime"));
                point.setLongitude(DbUtil.getDouble(cursor, "longitude"));
                point.setLatitude(DbUtil.getDouble(cursor, "latitude"));
                point.setSpeed(DbUtil.getDouble(cursor, "speed"));
                point.setAltitude(DbUtil.getDouble(cursor, "altitude"));
                point.setPressure(DbUtil.getFloat(cursor, "pressure"));
                point.setCreateTime(DbUtil.getLong(cursor, "createtime"));
                point.setDegree(DbUtil.getDouble(cursor, "degree"));
                return point;
            }
        };

        mLatLngMapperFucation = new Func1<Cursor, LatLng>() {
            @Override
            public LatLng call(Cursor cursor) {
                // The LatLng constructor takes latitude first, so the two reads must stay in this
                // order or points end up transposed on the map.
                LatLng latLng = new LatLng(DbUtil.getDouble(cursor, "latitude"), DbUtil.getDouble(cursor, "longitude"));
                return latLng;
            }
        };

        m2DLatLngMapperFucation = new Func1<Cursor, com.amap.api.maps2d.model.LatLng>() {
            @Override
            public com.amap.api.maps2d.model.LatLng call(Cursor cursor) {
                // Same row-to-coordinate mapping as above, but built for the maps2d LatLng type.
                com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(DbUtil.getDouble(cursor, "latitude"), DbUtil.getDouble(cursor, "longitude"));
                return latLng;
            }
        };

        mMonthRecordFunction = new Func1<Cursor, MonthRecord>() {
            @Override
            public MonthRecord call(Cursor cursor) {
                MonthRecord monthRecord = new MonthRecord();
                monthRecord.setTotalDistance(DbUtil.getDouble(cursor, "total_distance"));
                monthRecord.setMonth(DbUtil.getString(cursor, "month"));
                // In the grouped month query StartTime is a bare column, so this value comes from
                // one row of that month's group.
                monthRecord.setStartTime(DbUtil.getLong(cursor, "StartTime"));
                return monthRecord;
            }
        };
    }

    /**
     * The first call builds the instance with its context; later calls return that same instance
     * and ignore the context they pass.
     */
    public static RecordDataSourceImpl getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RecordDataSourceImpl(context);
        }
        return INSTANCE;
    }

    public void testUpdate() {
        // Has no WHERE clause, so it rewrites CreateMonth on every skitrace row.
        String updateSql = "UPDATE skitrace SET CreateMonth = '2016-08'";
        mDatabaseHelper.execute(updateSql);
    }


    @Override
    public Observable<List<Skitrace>> getNotSyncSkitrace(String reguserid) {
        // Table and column names are fixed literals formatted in, and only reguserid is a bind
        // argument. Rows whose DataState is 1 are left out, while every other value, including -1,
        // is returned.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s <> 1", "skitrace", "RegUserID", "DataState");
        // Re-emits a freshly mapped list whenever the skitrace table changes through this
        // BriteDatabase.
        return mDatabaseHelper.createQuery("skitrace", sql, reguserid).mapToList(mSkitraceMapperFucation);
    }

    @Override
    public void saveSkitrace(Skitrace ski) {
        ContentValues values = new ContentValues();
        values.put("RegUserID", ski.getReguserid());
        values.put("StartTime", ski.getStarttime());
        values.put("FinishTime", ski.getFinishtime());
        values.put("Duration", ski.getDuration());
        values.put("Distance", ski.getDistance());
        values.put("MaxSpeed", ski.getMaxspeed());
        values.put("Location", ski.getLocation());
        values.put("SkiCount", ski.getSkicount());
        values.put("MaxDegree", ski.getMaxdegree());
        values.put("MinAltitude", ski.getMinaltitude());
        values.put("MaxAltitude", ski.getMaxaltitude());
        values.put("PauseDuration", ski.getPauseduration());
        values.put("Source", ski.getSource());
        values.put("UpdateTime", ski.getUpdatetime());
        values.put("SkiType", ski.getSkitype());
        values.put("CablecarDistance", ski.getCablecardistance());
        values.put("CreateMonth", ski.getCreatemonth());
        values.put("DataState", ski.getDatastate());
        values.put("DataSign", ski.getDatasign());
        values.put("PointData", ski.getPointdata());
        values.put("ChartData", ski.getChartdata());

        // The skitrace primary key is (RegUserID, StartTime), so saving a trace with an existing
        // pair replaces the whole row with these values, PointData and ChartData included.
        mDatabaseHelper.insert("skitrace", values, SQLiteDatabase.CONFLICT_REPLACE);

    }

    @Override
    public void savePoint(Point point) {
        ContentValues values = new ContentValues();
        values.put("RegUserID", point.getRegUserID());
        values.put("StartTime", point.getStartTime());
        values.put("longitude", point.getLongitude());
        values.put("latitude", point.getLatitude());
        values.put("speed", point.getSpeed());
        values.put("altitude", point.getAltitude());
        values.put("pressure", point.getPressure());
        values.put("createtime", point.getCreateTime());
        values.put("degree", point.getDegree());
        // The point table's autoincrement _id is never set here, so each call adds a new row, and
        // saving the same point twice stores it twice.
        mDatabaseHelper.insert("point", values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void savePoints(final List<Point> points) {
        // Null or empty lists return before any transaction is opened.
        if (points == null || points.isEmpty())
            return;
        // Groups every insert of the batch into one transaction, so the points are committed
        // together.
        final BriteDatabase.Transaction transaction = mDatabaseHelper.newTransaction();
        try {
            // Observable.from with no scheduler emits synchronously, so every onNext and the final
            // onCompleted run before the finally block ends the transaction.
            Observable.from(points).subscribe(
                    new Observer<Point>() {
                        @Override
                        public void onCompleted() {
                            // markSuccessful is reached only through onCompleted; if end() runs
                            // without it, every insert of this batch is rolled back.
                            transaction.markSuccessful();

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Point point) {
                            savePoint(point);
                        }
                    }
            );
        } finally {
            // Runs on every path, committing the batch when it was marked successful and rolling
            // it back otherwise.
            transaction.end();
        }
    }

    @Override
    public void updateName(String dataSign, String name) {
        ContentValues values = new ContentValues();
        values.put("Location", name);
        String selection = String.format("%s = ?", "DataSign");
        // Every row carrying this DataSign gets the new Location.
        mDatabaseHelper.update("skitrace", values, selection, dataSign);
    }

    @Override
    public Observable<Skitrace> getSkitracesByIdAndStartTime(String reguserid, String startTime) {
        // Skips rows with DataState -1, the value that updateSkiTraceDelete writes.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? AND %s <> -1 ",
                "skitrace", "RegUserID",
                "StartTime", "DataState");

        // mapToOne maps a single row, and the (RegUserID, StartTime) primary key keeps this query
        // to at most one row.
        return mDatabaseHelper.createQuery("skitrace", sql,
                reguserid, startTime).mapToOne(mSkitraceMapperFucation);
    }

    @Override
    public Observable<List<Skitrace>> getSkitracesByStartTimeAndEndTime(String reguserid, String startTime, String endTaime) {
        String baseSql = String.format("SELECT * FROM %s WHERE %s = ? AND %s <> -1 AND ",
                "skitrace", "RegUserID", "DataState");
        // baseSql ends in "AND ", so the half-open range clause appends directly; the bind
        // arguments reguserid, startTime and endTaime fill the three placeholders in that order.
        String sql = baseSql + getTimeSelection(startTime, endTaime);
        return mDatabaseHelper.createQuery("skitrace", sql, reguserid, startTime, endTaime).mapToList(mSkitraceMapperFucation);
    }

    @Override
    public Observable<List<Skitrace>> getUnSync(String reguserid) {
        // Leaves out rows with DataState 1 or -2, while rows marked -1 are still returned.
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s <> 1 AND %s <> -2",
                "skitrace", "RegUserID",
                "DataState", "DataState");
        return mDatabaseHelper.createQuery("skitrace", sql, reguserid).mapToList(mSkitraceMapperFucation);
    }

    @Override
    public Observable<List<Point>> getPointsBySkiraceId(final int reguserid, final long startTime) {
        // Runs the query once per subscription and does not re-run when the point table changes,
        // unlike the createQuery reads.
        Observable.OnSubscribe<List<Point>> onSubscribe = new Observable.OnSubscribe<List<Point>>() {
            @Override
            public void call(Subscriber<? super List<Point>> subscriber) {
                String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ?",
                        "point", "RegUserID",
                        "StartTime");
                // The ids are turned into strings because query takes String bind arguments;
                // reguserid 12 and startTime 5000 become "12" and "5000".
                Cursor cursor = mDatabaseHelper.query(sql, reguserid + "", startTime + "");

                if (null == cursor) {
                    subscriber.onError(new Exception("sql error " + sql));
                    return;
                }

                List<Point> result = new ArrayList<>(cursor.getCount());
                try {
                    while (cursor.moveToNext()) {
                        Point point = mPointMapperFucation.call(cursor);
                        result.add(point);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    // Closed in finally, so the cursor is released whether mapping finishes or
                    // throws.
                    cursor.close();
                }

                // Skips delivery when the subscriber unsubscribed while the query was running.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(result);
                }
                subscriber.onCompleted();
            }
        };
        // subscribeOn moves the whole query onto the io scheduler instead of the subscribing
        // thread.
        return Observable.create(onSubscribe).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<LatLng>> getLatLngsBySkiraceId(int regUserId, long startTime) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "point", "RegUserID",
                "StartTime");
        // A live query that re-emits as rows are added to the point table, for example by
        // savePoint while a trace is recorded.
        return mDatabaseHelper.createQuery("point", sql,
                regUserId + "", startTime + "").mapToList(mLatLngMapperFucation);
    }

    public Observable<List<com.amap.api.maps2d.model.LatLng>> get2DLatLngsBySkiraceId(int regUserId, long startTime) {
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "point", "RegUserID",
                "StartTime");
        return mDatabaseHelper.createQuery("point", sql,
                regUserId + "", startTime + "").mapToList(m2DLatLngMapperFucation);
    }


    @Override
    public void delectSkiTrace(String reguserid, String startTime) {
        // Removes only the trace row; its points are deleted separately by delectPoints.
        mDatabaseHelper.delete("skitrace",
                "RegUserID = ? AND StartTime = ?"
                , reguserid, startTime);
    }

    @Override
    public void delectSkiTraceAndPoint(Skitrace skitrace) {
        // Numeric ids are turned into strings to serve as bind arguments for both deletes.
        String reguserid = skitrace.getReguserid() + "";
        String startTime = skitrace.getStarttime() + "";
        delectSkiTrace(reguserid, startTime);
        delectPoints(reguserid, startTime);
    }

    @Override
    public void delectPoints(String reguserid, String startTime) {
        mDatabaseHelper.delete("point",
                "RegUserID = ? AND StartTime = ?"
                , reguserid, startTime);
    }

    @Override
    public void updateSkiTraceDelete(String reguserid, String startTime) {
        ContentValues values = new ContentValues();
        // Keeps the row but marks it with -1, which the read queries filtering on DataState <> -1
        // then skip.
        values.put("DataState", -1);
        String selection = String.format("%s = ? AND %s = ?", "RegUserID",
                "StartTime");
        mDatabaseHelper.update("skitrace", values, selection,
                reguserid, startTime);
    }

    @Override
    public Observable<List<MonthRecord>> getMonthRecords(final String reguserid, final String startTime, final String endTime) {
        // No scheduler is applied here, so both the grouped query and the nested per-month queries
        // run on whatever thread subscribes.
        Observable<List<MonthRecord>> monthRecords = Observable.create(new Observable.OnSubscribe<List<MonthRecord>>() {
            @Override
            public void call(Subscriber<? super List<MonthRecord>> subscriber) {
                // getTimeSelection's text is joined in before String.format runs, which works
                // because it holds no % sign. The result reads: SELECT CreateMonth AS month,
                // SUM(Distance) AS total_distance, StartTime FROM skitrace WHERE RegUserID = ? AND
                // DataState <> -1 AND StartTime >= ? AND StartTime < ? GROUP BY month ORDER BY
                // StartTime DESC.
                String sql = String.format("SELECT %s AS %s ,SUM(%s) AS %s,%s FROM %s WHERE %s = ? AND %s <> -1 AND " + getTimeSelection(startTime, endTime) + " GROUP BY %s ORDER BY %s DESC",
                        "CreateMonth", "month",
                        "Distance", "total_distance",
                        "StartTime",
                        "skitrace", "RegUserID",
                        "DataState", "month", "StartTime");
                L.e("sql", sql);
                Cursor cursor = mDatabaseHelper.query(sql, reguserid, startTime, endTime);
                if (null == cursor) {
                    subscriber.onError(new Exception("sql error " + sql));
                    return;
                }
                List<MonthRecord> monthRecords = new ArrayList<>(cursor.getCount());

                try {
                    while (cursor.moveToNext()) {
                        MonthRecord monthRecord = mMonthRecordFunction.call(cursor);
                        try {
                            // Fetches the traces of each month with one extra query per grouped
                            // row.
                            monthRecord.setRecordList(getSkitraceListByCreateMont(reguserid, monthRecord.getMonth()));
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                        monthRecords.add(monthRecord);
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    cursor.close();
                }
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(monthRecords);
                }
                subscriber.onCompleted();
            }
        });
        return monthRecords;
    }

    /**
     * Returns one month's traces for the user, newest StartTime first, skipping rows with
     * DataState -1. It returns null when query yields no cursor, and a mapping exception
     * propagates only after the cursor is closed.
     */
    private List<Skitrace> getSkitraceListByCreateMont(final String reguserid, String createmonth) {
        List<Skitrace> resultList = null;
        String sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s = ? AND %s <> -1 ORDER BY %s DESC",
                "skitrace",
                "RegUserID",
                "CreateMonth",
                "DataState",
                "StartTime");
        L.e("sql", sql);
        Cursor cursor = mDatabaseHelper.query(sql, reguserid, createmonth);
        if (cursor != null) {
            resultList = new ArrayList<>(cursor.getCount());
            try {
                while (cursor.moveToNext()) {
                    Skitrace skitrace = mSkitraceMapperFucation.call(cursor);
                    resultList.add(skitrace);
                }
            } finally {
                cursor.close();
            }
        }
        return resultList;
    }


    @Override
    public Observable<TotalRecord> getTotalRecordObserByStartTimeAndEndTime(final String reguserid, final String startTime, final String endTIme) {
        Observable<TotalRecord> totalRecordObservable = Observable.create(new Observable.OnSubscribe<TotalRecord>() {
            @Override
            public void call(Subscriber<? super TotalRecord> subscriber) {
                // Two separate queries, the distinct-location count and then the totals, are
                // combined into one TotalRecord emitted on the subscribing thread.
                int total_snowpackcount = getSnowPackCount(reguserid, startTime, endTIme);
                final TotalRecord totalRecord = getTotalRecordByStartTimeAndEndTime(reguserid, startTime, endTIme);
                totalRecord.setTotal_snowPackCount(total_snowpackcount);
                subscriber.onNext(totalRecord);
                subscriber.onCompleted();

            }
        });


        return totalRecordObservable;

    }

    @Override
    public void updateMapAndChartData(String reguserid, String startTime, String mapData, String charData) {
        ContentValues values = new ContentValues();
        values.put("PointData", mapData);
        values.put("ChartData", charData);
        String selection = String.format("%s = ? AND %s = ?", "RegUserID", "StartTime");
        // Touches only PointData and ChartData of the trace with this RegUserID and StartTime.
        mDatabaseHelper.update("skitrace", values, selection, reguserid, startTime);
    }

    @Override
    public Observable<String> existByDataSign(final String dataSign) {
        Observable<String> isExistObservable = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String sql = "SELECT " +
                        "   COUNT(%s) AS total " +
                        "FROM %s WHERE %s = ? ";
                sql = String.format(sql, "DataSign",
                        "skitrace", "DataSign");

                L.e("sql", sql);
                Cursor cursor = null;
                int total = 0;
                try {
                    cursor = mDatabaseHelper.query(sql, dataSign);
                    // Query errors are logged and swallowed, which leaves total at 0.
                    if (cursor != null && cursor.moveToNext()) {
                        total = DbUtil.getInt(cursor, "total");
                    }
                } catch (Exception e) {
                    L.e("sql", e.toString());
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                // Emits the sign itself when no row has it and an empty string when one does, so a
                // failed query is reported the same way as an absent sign.
                if (total == 0) {
                    subscriber.onNext(dataSign);
                } else {
                    subscriber.onNext("");
                }
                subscriber.onCompleted();
            }
        });
        return isExistObservable;
    }

    /**
     * Counts the distinct Location values among the user's traces in the half-open StartTime
     * range; traces at locations A, A and B give 2. Errors are logged, and the count then stays 0.
     */
    private int getSnowPackCount(String reguserid, String startTime, String endTime) {
        String sql = String.format("SELECT COUNT (DISTINCT %s) AS snowpackcount " +
                        "FROM %s WHERE %s = ? AND " + getTimeSelection(startTime, endTime),
                "Location",
                "skitrace",
                "RegUserID");
        int snowpackcount = 0;
        Cursor cursor = null;
        try {
            L.e("sql", sql);
            cursor = mDatabaseHelper.query(sql, reguserid, startTime, endTime);
            if (cursor != null && cursor.moveToNext()) {
                snowpackcount = DbUtil.getInt(cursor, "snowpackcount");
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return snowpackcount;
    }

    /**
     * Sums Distance, SkiCount and Duration and takes the largest MaxSpeed over the user's rows in
     * the range whose DataState is not -1. Because getTimeSelection starts with a space, "AND"
     * joins into "AND StartTime >= ?". Errors are logged, and the record is returned as far as it
     * was filled.
     */
    private TotalRecord getTotalRecordByStartTimeAndEndTime(final String reguserid, final String startTime, final String endTIme) {
        TotalRecord totalRecord = new TotalRecord();
        String countsql = "SELECT " +
                "   SUM(%s) AS total_distance, " +
                "   SUM(%s) AS total_skicount, " +
                "   SUM(%s) AS total_time, " +
                "   MAX(%s) AS total_maxspeed " +
                "FROM %s WHERE %s = ? AND %s <> -1 AND" + getTimeSelection(startTime, endTIme);
        countsql = String.format(countsql, "Distance",
                "SkiCount",
                "Duration",
                "MaxSpeed",
                "skitrace",
                "RegUserID", "DataState");
        L.e("sql", countsql);
        Cursor cursor = null;
        try {
            cursor = mDatabaseHelper.query(countsql, reguserid, startTime, endTIme);
            if (cursor != null && cursor.moveToNext()) {
                totalRecord.setTotal_distance(DbUtil.getDouble(cursor, "total_distance"));
                totalRecord.setTotal_skicount(DbUtil.getInt(cursor, "total_skicount"));
                totalRecord.setTotal_time(DbUtil.getLong(cursor, "total_time"));
                // The largest MaxSpeed is stored as a double but read here as a float.
                totalRecord.setMaxSpeed(DbUtil.getFloat(cursor, "total_maxspeed"));
            }
        } catch (Exception e) {
            L.e("sql", e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return totalRecord;
    }

    /**
     * 获取时间区间的查询语句
     */
    private String getTimeSelection(String startTime, String endTime) {
        // Only emits placeholders; callers pass the start and end values as bind arguments in that
        // order. The range is half-open: start 1000 and end 2000 include StartTime 1000 and
        // exclude 2000.
        String timeSelection = String.format(" %s >= ? AND %s < ? ",
                "StartTime", "StartTime");
        return timeSelection;
    }
}
