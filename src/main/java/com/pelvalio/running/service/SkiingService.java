/*
 * Records a ski session as a started foreground service. Commands arrive as intents on the
 * LooperService handler thread and are dispatched to start, stop, pause and resume. Sensor
 * callbacks deliver points, which are buffered, fed to mCalculatedPoint for statistics and
 * periodically flushed to the data source together with an updated Skitrace. A one-second Timer
 * advances elapsed time, refreshes the notification, copies figures into the public static SHOW_
 * fields and announces the change by local broadcast. On stop, the trace is kept only if the shown
 * distance reaches DISTANCE_FILTER, and the subclass receives it through complete.
 */
package com.pelvalio.running.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvalio.running.MainActivity;
import com.raldetix.skiassistant.R;
import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.entity.LastSkiRecord;
import com.pelvalio.running.entity.Point;
import com.pelvalio.running.entity.Skitrace;
import com.pelvalio.running.util.AutoPaseHelper;
import com.pelvalio.running.util.CalculatedPoint;
import com.pelvalio.running.util.L;
import com.pelvalio.running.util.SensorUtil;
import com.pelvalio.running.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Subclasses supply the location string through getSnowPack and receive the finished, saved trace
 * through complete.
 */
public abstract class SkiingService extends LooperService implements ISkiingService,
        AutoPaseHelper.OnAutoPauseListener, SensorUtil.OnSensorChangeListener {
    public static final int STATE_STOP = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSE = 2;
    /**
     * handlePoint saves the buffer once it already holds this many points. With 8 buffered, the
     * ninth point triggers a save of those 8 and then starts a new buffer.
     */
    public static final int TEMP_POINT_SIZE = 8;
    /**
     * Threshold compared against SHOW_DISTANCE on stop; a trace whose shown distance is below it
     * is deleted instead of kept.
     */
    public static final int DISTANCE_FILTER = 500;

    /**
     * These are static so they can be read without a service reference. The update broadcasts
     * carry no values, so these fields are where the state and figures are published.
     */
    public static int SKISTATE = STATE_STOP;
    public static double SHOW_DISTANCE;
    public static double SHOW_SPEED = 0;
    public static double SHOW_ALITUDE;
    public static double SHOW_MAXALITUDE;
    public static double SHOW_MAXDEGREE;
    public static double SHOW_MINALITUDE;
    public static int SHOW_SkiCount;
    public static double SHOW_MAXSPEED;
    public static long SHOW_TIME;
    /**
     * Wall-clock start of the current trace, which together with the user id keys the trace and
     * its points. It is reset to 0 on stop.
     */
    public static long START_TIME = 0;
    /**
     * Value last reported by the stop countdown; it is zeroed at every start, pause, auto-pause,
     * resume and stop.
     */
    public static int SHOW_STOP_TIME = 0;
    public static int NOTIFICATION_ID = 0x26e6;
    private static final int REQUEST_CODE = 1;
    /**
     * 记录时间
     */
    long mTimeRecord = 0;
    /**
     * Time of the last speed broadcast, used to throttle speed broadcasts to at most one per 300
     * ms.
     */
    private long mPreUpdateTime = 0;
    /**
     * Points not yet saved. Saves receive a clone, so clearing this list afterwards does not empty
     * the list that was handed to the data source.
     */
    ArrayList<Point> mPoints = new ArrayList<>(TEMP_POINT_SIZE);
    private LocalBroadcastManager mLocalBroadcast;
    private Skitrace mSkitrace;
    private IRecordDataSource mDataSource;

    private double mAltitude;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private SensorUtil mSensorUtil;
    private NotificationManager mNotificationManager;
    private float mSpeed;
    private CalculatedPoint mCalculatedPoint;
    private AutoPaseHelper mAutoPaseHelper;


    public SkiingService() {
    }

    @Override
    public void resetData() {
        // Clears the in-memory session figures and then republishes them, so the static SHOW_
        // fields describe an empty session. The stored Skitrace is left untouched.
        mSpeed = 0;
        mAltitude = 0;
        mPoints.clear();
        mTimeRecord = 0;
        SHOW_STOP_TIME = 0;
        mCalculatedPoint.clean();
        updateShowValue();
    }

    /**
     * Each static helper starts the concrete subclass clz with one command action. The command
     * passes through onStartCommand and runs later on the looper thread, so its effect is
     * asynchronous.
     */
    public static void startSkiingService(Context context, int id,
    String skiType,Class<? extends SkiingService> clz) {
        Intent intent = new Intent(context, clz);
        intent.setAction(ACTION_START);
        intent.putExtra(EX_EXTRA_ID, id);
        intent.putExtra(EX_EXTRA_SKI_TYPE, skiType);
        context.startService(intent);
    }

    public static void pauseSkiingService(Context context, Class<? extends SkiingService> clz) {
        Intent intent = new Intent(context, clz);
        intent.setAction(ACTION_PAUSE);
        context.startService(intent);
    }

    public static void stopSkiingService(Context context, Class<? extends SkiingService> clz) {
        Intent intent = new Intent(context, clz);
        intent.setAction(ACTION_STOP);
        context.startService(intent);
    }

    public static void resumSkiingService(Context context, Class<? extends SkiingService> clz) {
        Intent intent = new Intent(context, clz);
        intent.setAction(ACTION_RESUME);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAutoPaseHelper = new AutoPaseHelper(this, this);
        mDataSource = RecordDataSourceImpl.getInstance(getApplicationContext());
        mSensorUtil = new SensorUtil(this);
        mSensorUtil.setOnSensorChangeListener(this);
        // mCalculatedPoint must exist before resetData or any sensor callback runs, since both use
        // it.
        mCalculatedPoint = new CalculatedPoint(this);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mLocalBroadcast = LocalBroadcastManager.getInstance(this);
    }

    protected abstract void complete(Skitrace skitrace);

    @Override
    protected void dispatchIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_START:
                    int id = intent.getIntExtra(EX_EXTRA_ID, -1);
                    String skiType = intent.getStringExtra(EX_EXTRA_SKI_TYPE);
                    if (id == -1) {
                        stopSelf();
                        return;
                    }
                    startSkiiing(id,skiType);
                    break;
                case ACTION_STOP:
                    stopSkiing();
                    break;
                case ACTION_PAUSE:
                    pauseSkiing();
                    break;
                case ACTION_RESUME:
                    resumSkiing();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases sensors and the timer and forces the static state back to STOP, so SKISTATE
        // does not keep reporting a session once the service is gone.
        mSensorUtil.onDestroy();
        stopTimer();
        SKISTATE = STATE_STOP;
    }

    private void handlePoint(Point point) {
        // The LatLng is broadcast for every point, before buffering. On a flush, the statistics
        // are also copied onto mSkitrace and the trace is re-saved.
        sendUpdatePoint(point.getLatlng());
        if (mPoints.size() >= TEMP_POINT_SIZE) {
            mDataSource.savePoints((List<Point>) mPoints.clone());
            mPoints.clear();
            updateSkitrace();
            mDataSource.saveSkitrace(mSkitrace);
        }
        mPoints.add(point);
    }

    protected abstract String getSnowPack();

    //开始记录的时候调用的方法,确定当前的状态，以及开启定位，启动计时器，更新通知栏的显示,开启传感器的记录数据
    @Override
    public void startSkiiing(int id,String skiType) {
        // Acts only from STOP, so repeated start commands during a running or paused session are
        // ignored.
        if (SKISTATE == STATE_STOP) {

            SKISTATE = STATE_RUNNING;
            mAutoPaseHelper.start();
            // initSkitrace runs before mSensorUtil.start because onSensorChange reads mSkitrace to
            // build each point.
            initSkitrace(id,skiType);
            mSensorUtil.start();
            startTimer();
            updateNotification();
            //停止记录的时间为0
            SHOW_STOP_TIME = 0;
            sendUpdateBroadcast();
        }
    }

    private void showTows(String str) {
        Toast.makeText(SkiingService.this, str, Toast.LENGTH_SHORT).show();
    }

    //初始化当前新的雪迹对象，作为当前雪迹的管理对象,以及存进数据库
    private void initSkitrace(int reguserid,String skiType) {
        // The trace is saved straight away; points saved later carry the same user id and start
        // time, which is how saveData reloads them.
        START_TIME = System.currentTimeMillis();
        mSkitrace = new Skitrace(reguserid, START_TIME);
        mSkitrace.setReguserid(reguserid);
        mSkitrace.setSkitype(skiType);
        mSkitrace.setCreatemonth(TimeUtil.getCreateMonth(START_TIME));
        mSkitrace.setLocation(getSnowPack());
        mDataSource.saveSkitrace(mSkitrace);
    }

    //更新当前雪迹的统计信息
    private void updateSkitrace() {
        // Copies the running statistics from mCalculatedPoint and the elapsed timer value onto
        // mSkitrace. The finish time is stamped with the current clock on each call, so it is the
        // time of the last flush or of the stop.
        mSkitrace.setDistance(mCalculatedPoint.getDistance());
        mSkitrace.setMinaltitude(mCalculatedPoint.getMinAlitude());
        mSkitrace.setMaxaltitude(mCalculatedPoint.getMaxAlitude());
        mSkitrace.setMaxdegree(mCalculatedPoint.getMaxDegree());
        mSkitrace.setMaxspeed(mCalculatedPoint.getMaxspeed());
        mSkitrace.setDuration(mTimeRecord);
        mSkitrace.setFinishtime(System.currentTimeMillis());
        mSkitrace.setSkicount(mCalculatedPoint.getSkiCount());
        mSkitrace.setCablecardistance(mCalculatedPoint.getCablecarDistance());

        L.e("distance ", " Distance = " + mCalculatedPoint.getDistance());
        L.e("distance ", " CablecarDistance = " + mCalculatedPoint.getCablecarDistance());
    }

    //更新要显示的数据
    private void updateShowValue() {
        // Publishes the current figures into the static SHOW_ fields; this runs on every timer
        // tick and after resetData.
        SHOW_SPEED = mSpeed;
        SHOW_DISTANCE = mCalculatedPoint.getDistance();
        SHOW_MAXALITUDE = mCalculatedPoint.getMaxAlitude();
        SHOW_MAXDEGREE = mCalculatedPoint.getMaxDegree();
        SHOW_MINALITUDE = mCalculatedPoint.getMinAlitude();
        SHOW_SkiCount = mCalculatedPoint.getSkiCount();
        SHOW_MAXSPEED = mCalculatedPoint.getMaxspeed();
        SHOW_TIME = mTimeRecord;
        SHOW_ALITUDE = mAltitude;
    }

    //开启计时器，间隔1S秒执行一次
    private void startTimer() {
        // A fresh Timer and task are built on every start or resume. Under the service lock, each
        // tick first checks that it is still mTimerTask, so a tick waiting while stopTimer cleared
        // it does nothing. The first run has zero delay, so mTimeRecord is already 1000 right
        // after a start, and each later second adds another 1000.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (SkiingService.this) {
                    if (mTimerTask != this) {
                        return;
                    }
                    mTimeRecord += 1000;
                    updateNotification();
                    updateShowValue();
                    sendUpdateBroadcast();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    //停止计时器
    private synchronized void stopTimer() {
        // This is synchronized with the tick so that clearing mTimerTask makes a waiting tick
        // return. A cancelled Timer cannot be rescheduled, so both fields are nulled and
        // startTimer builds new ones.
        if (mTimerTask != null && mTimerTask != null) {
            if (!mTimerTask.cancel()) {
                mTimerTask.cancel();
            }
            mTimer.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

    //暂停记录信息，更新通知栏的信息,停止传感器统计数据,发送数据更新的广播
    @Override
    public void pauseSkiing() {
        // Buffered points are flushed on pause and the timer stops, so paused time does not add to
        // mTimeRecord.
        if (SKISTATE != STATE_PAUSE) {
            SKISTATE = STATE_PAUSE;
            if (mPoints.size() > 0) {
                mDataSource.savePoints((List<Point>) mPoints.clone());
                mPoints.clear();
            }
            mSensorUtil.stop();
            stopTimer();
            mAutoPaseHelper.userPause();
            updateNotification();
            SHOW_STOP_TIME = 0;
            sendUpdateBroadcast();
        }
    }

    //回复记录的状态，以及更新通知栏信息,开启传感器统计数据
    //恢复雪迹记录
    @Override
    public void resumSkiing() {
        // Acts from any state other than RUNNING. It is reached both from the resume command and
        // from onResum after an auto-pause.
        if (SKISTATE != STATE_RUNNING) {
            SKISTATE = STATE_RUNNING;
            mAutoPaseHelper.resumSkiing();
            mSensorUtil.start();
            SHOW_STOP_TIME = 0;
            startTimer();
            updateNotification();
            sendUpdateBroadcast();
        }
    }

    //停止雪迹的记录，停止传感器统计任务，停止计时器，停止通知、更新记录信息
    //停止雪迹的记录
    @Override
    public synchronized void stopSkiing() {
        // Stopping while already stopped only ends the service. Otherwise, the statistics are
        // copied and saved before resetData clears mPoints and mCalculatedPoint. saveData checks
        // SHOW_DISTANCE, which still holds the distance published by the last tick.
        if (SKISTATE == STATE_STOP) {
            stopSelf();
            return;
        }
        mSensorUtil.stop();
        mAutoPaseHelper.stop();
        SKISTATE = STATE_STOP;
        stopForeground(true);
        stopTimer();
        mNotificationManager.cancelAll();
        updateSkitrace();
        saveData();
        //结束记录的时候停止记录的时间为0
        SHOW_STOP_TIME = 0;
        START_TIME = 0;
        resetData();
        sendUpdateBroadcast();
        stopSelf();
    }

    private void saveData() {
        // If the distance passes, the trace is saved with datastate 0 along with the remaining
        // buffered points. All its points are then reloaded by user id and start time and turned
        // into map and chart data. That data is serialised with Gson, keeping only @Expose fields,
        // stored on the trace and in the data source, and the trace is passed to complete. Below
        // the threshold, for example at 320, the trace and its points are deleted instead.
        if (checkDistance()) {
            mSkitrace.setDatastate(0);
            mDataSource.saveSkitrace(mSkitrace);
            mDataSource.savePoints(mPoints);
            final int regUserID = mSkitrace.getReguserid();
            final long startTime = mSkitrace.getStarttime();
            mDataSource.getPointsBySkiraceId(regUserID, startTime)
                    .flatMap(new Func1<List<Point>, Observable<CalculatedPoint.MapAndChartData>>() {
                        @Override
                        public Observable<CalculatedPoint.MapAndChartData> call(List<Point> points) {
                            return mCalculatedPoint.calculateMapChartPoints(points);
                        }
                    }).subscribe(new Subscriber<CalculatedPoint.MapAndChartData>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only logged, and in that case complete is not called for this
                    // trace.
                    L.e("service ", e.toString());
                }

                @Override
                public void onNext(CalculatedPoint.MapAndChartData mapAndChartData) {
                    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                    final String mpaPoint = gson.toJson(mapAndChartData.getMapPoints());
                    String chartPoint = gson.toJson(mapAndChartData.getChartData());
                    mSkitrace.setPointdata(mpaPoint);
                    mSkitrace.setChartdata(chartPoint);
                    mDataSource.updateMapAndChartData(regUserID + "", startTime + "", mpaPoint, chartPoint);
                    complete(mSkitrace);
                }
            });

        } else {
            mDataSource.delectSkiTraceAndPoint(mSkitrace);
        }
    }


    /**
     * Static so callers can ask whether the current shown distance would be kept, using the same
     * threshold as saveData.
     */
    public static boolean checkDistance() {
        if (SHOW_DISTANCE >= DISTANCE_FILTER) {
            return true;
        }
        return false;
    }

    @Override
    public double getCurrentSpeed() {
        return mSpeed;
    }

    //暂停雪迹的操作。
    @Override
    public void autoPase() {
        // Unlike pauseSkiing, this leaves the sensors and the auto-pause helper running and only
        // stops the timer. onSensorChange keeps running but records points only when
        // mAutoPaseHelper.isPause() is false.
        if (SKISTATE != STATE_PAUSE) {
            if (mPoints.size() > 0) {
                mDataSource.savePoints((List<Point>) mPoints.clone());
                mPoints.clear();
            }
            SKISTATE = STATE_PAUSE;
            stopTimer();
            updateNotification();
            sendUpdateBroadcast();
            SHOW_STOP_TIME = 0;
        }
    }

    public void updateNotification() {
        Notification notification = getNotification();
        // The same id is used for startForeground and notify, so both calls refresh one
        // notification; this runs on every timer tick.
        this.startForeground(NOTIFICATION_ID, notification);
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    Notification getNotification() {
        // The text is the state label followed by elapsed time; in STOP it is the elapsed time
        // alone.
        String text = "";
        if (SKISTATE == STATE_RUNNING) {
            text += "记录中";
        }
        if (SKISTATE == STATE_PAUSE) {
            text += "暂停中";
        }
        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity. With flags 0 and a fixed request code, a
        // matching PendingIntent that already exists is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, REQUEST_CODE, intent, 0);
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle("雪记正在运行")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(text + TimeUtil.millisecondToTime(mTimeRecord)).setContentIntent(pendingIntent).build();
        return notification;
    }

    @Override
    public void onSensorChange(boolean pointFlag, double latitude, double longitude, float speed, float maxSpeed, double altitude, double maxAltitude, double minAltitude, long time, float sensorValue, double degree) {
        // Speed and altitude are stored on every callback, even while paused, but the speed
        // broadcast is throttled. A callback 200 ms after the last broadcast sends nothing, while
        // one 350 ms after sends one and resets the clock.
        mSpeed = speed;
        mAltitude = altitude;
        if (System.currentTimeMillis() - mPreUpdateTime > 300) {
            SHOW_SPEED = mSpeed;
            sendUpdateSpeed();
            mPreUpdateTime = System.currentTimeMillis();
        }
        // The point is keyed by the trace's user id and start time, so a trace from a prior start
        // must exist.
        Point point = new Point(mSkitrace.getReguserid(),
                mSkitrace.getStarttime(), latitude, longitude, speed, altitude, sensorValue, time, degree);
        // Points and statistics are recorded only while the auto-pause helper does not report a
        // pause.
        if (!mAutoPaseHelper.isPause()) {
            mSkitrace.setMaxspeed(maxSpeed);
            mSkitrace.setMaxaltitude(maxAltitude);
            mSkitrace.setMinaltitude(minAltitude);
            handlePoint(point);
            mCalculatedPoint.handlePoint(point, pointFlag, maxSpeed, maxAltitude, minAltitude,degree);
        }
    }

    private void sendUpdateBroadcast() {
        sendUpdateBroadcast(ACTION_UPDATE);
    }

    private void sendUpdateState() {
        sendUpdateBroadcast(ACTION_UPDATE_STATE);
    }

    private void sendUpdateSpeed() {
        sendUpdateBroadcast(ACTION_UPDATE_SPEED);
    }

    private void sendUpdateStopTime() {
        sendUpdateBroadcast(ACTION_UPDATE_STOP);
    }

    /**
     * Point broadcasts are the only ones with a payload: the LatLng under EX_EXTRA_POINT.
     */
    private void sendUpdatePoint(LatLng point) {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_POINT);
        intent.putExtra(EX_EXTRA_POINT, point);
        mLocalBroadcast.sendBroadcast(intent);
    }

    private void sendUpdateBroadcast(String action) {
        Intent intent = new Intent();
        // The other update broadcasts carry only an action, so receivers tell them apart by action
        // alone.
        intent.setAction(action);
        mLocalBroadcast.sendBroadcast(intent);
    }

    @Override
    public void onPauseCountdown(int mSecond) {
        L.d("onPauseCountdown " + mSecond);
    }

    //停止时记录的时间
    @Override
    public void onStopCountdown(int mSecond) {
        L.d("onStopCountdown " + mSecond);
        // Publishes the countdown value in SHOW_STOP_TIME for display and then announces it with
        // ACTION_UPDATE_STOP.
        SHOW_STOP_TIME = mSecond;
        sendUpdateStopTime();
    }

    //自动暂停后恢复记录
    @Override
    public void onResum() {
        L.d("onResum ");
        // Resumes through the same resumSkiing path as a user command, then lets mCalculatedPoint
        // react to the resume.
        resumSkiing();
        mCalculatedPoint.onResum();
    }

    //更新上一次滑雪记录的起始数据
    public void BroadcastLastRecord(LastSkiRecord lastSkiRecord) {
        // Changes the passed record in place. Its start time becomes the current elapsed time
        // rather than a clock time, its start distance becomes the current distance, and its max
        // speed is set to 0.
        L.e("speak ", lastSkiRecord.getReadString() + "");
        lastSkiRecord.setStartTime(mTimeRecord);
        lastSkiRecord.setStartDistance(mCalculatedPoint.getDistance());
        lastSkiRecord.setMaxSpeed(0);
    }

}
