/*
 * Base fragment that links a screen to the ski recording service. On every resume it registers a
 * broadcast receiver for record and GPS-signal updates and binds SkiRecordService, and on pause it
 * undoes both. When the binding connects, it pushes a snapshot of the service's current state to
 * the listeners and calls the subclass hook onServiceBound; after that, live updates arrive
 * through the receiver. The three listener fields are set from outside and are checked for null
 * before each callback, so any of them may be left unset. The binder field also backs setSkiType
 * and stopRecording, which do nothing while it is null.
 */
package com.raldetix.skiassistant.vipski.skitrace.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTypes;
import com.raldetix.skiassistant.vipski.skitrace.service.SkiRecordService;
import com.raldetix.skiassistant.vipski.skitrace.service.binder.RecordServiceBinder;

/**
 * 显示GPS定位数据的基类
 */
public abstract class GpsLocationBaseFragment extends BaseFragment {
    /**
     * Created fresh on each bind and kept so that the same instance can be passed to
     * unbindService.
     */
    private RecordServiceConnection connection;
    /**
     * Holds the result of bindService; it prevents a second bind across resume/pause and skips
     * unbinding when the bind call failed.
     */
    private boolean bound = false;
    /**
     * Set when the service connects and cleared on disconnect; it is null before the first
     * connection, so every use must check it.
     */
    protected RecordServiceBinder recordService;
    private SkiRecordReceiver receiver;

    private SkiDataListener dataListener;
    private GpsStatusListener statusListener;
    private GpsSignalListener signalListener;

    /**
     * Called on each connection after the status listener has received the state snapshot and
     * before the data listener snapshot is sent.
     */
    protected abstract void onServiceBound(RecordServiceBinder binder);

    @Override
    public void onResume() {
        super.onResume();
        // Registering before binding means broadcasts the service sends right after it is created
        // already reach the receiver.
        registerReceivers();
        bindRecordService();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reverse of onResume: unbind first, then drop the receiver, which is recreated on the
        // next resume.
        unbindRecordService();
        unregisterReceivers();
    }

    private void registerReceivers() {
        // A new receiver instance each time; unregisterReceivers removes whichever one was
        // registered last.
        receiver = new SkiRecordReceiver();
        IntentFilter filter = new IntentFilter();
        //更新总距离
        filter.addAction("com.vipski.action.skirecord.update.totalDistance");
        //更新滑雪次数
        filter.addAction("com.vipski.action.skirecord.update.skicount");
        //更新当前速度
        filter.addAction("com.vipski.action.skirecord.update.currentSpeed");
        //更新最大速度
        filter.addAction("com.vipski.action.skirecord.update.maxSpeed");
        //更新滑雪结果
        filter.addAction("com.vipski.action.skirecord.update.skiTraceResult");
        //更新信号
        filter.addAction("com.vipski.action.gps.statue.updateSignal");
        // The skiTraceResult action is listened for, but onReceive has no case for it, so it falls
        // to the default branch and triggers nothing.
        getActivity().registerReceiver(receiver, filter);
    }

    private void unregisterReceivers() {
        getActivity().unregisterReceiver(receiver);
    }

    private void bindRecordService() {
        if (!bound) {
            connection = new RecordServiceConnection();
            Intent intent = new Intent(getContext(), SkiRecordService.class);
            // BIND_AUTO_CREATE creates the service if needed; bound stays false when the bind
            // fails, so the next resume tries again.
            bound = getActivity().bindService(intent, connection, getContext().BIND_AUTO_CREATE);
        }
    }

    private void unbindRecordService() {
        if (bound) {
            getActivity().unbindService(connection);
            // Reset so the next resume binds again with a new connection.
            bound = false;
        }
    }

    public SkiDataListener getDataListener() {
        return dataListener;
    }

    /**
     * 设置滑雪数据监听器
     */
    public void setDataListener(SkiDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public GpsStatusListener getStatusListener() {
        return statusListener;
    }

    public void setStatusListener(GpsStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public GpsSignalListener getSignalListener() {
        return signalListener;
    }

    public void setSignalListener(GpsSignalListener signalListener) {
        this.signalListener = signalListener;
    }

    /**
     * 设置滑雪类型
     */
    public void setSkiType(SkiTypes type) {
        // Ignored until the service has connected.
        if (recordService != null) {
            recordService.setSkiType(type);
        }
    }

    public void stopRecording() {
        if (recordService != null) {
            recordService.stopRecording();
        }
    }

    /**
     * 服务连接
     */
    private class RecordServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The IBinder is cast directly, so the service must return a RecordServiceBinder.
            recordService = (RecordServiceBinder) service;

            // Maps the two service flags to one state: recording and running gives STATE_RUNNING,
            // recording but not running gives STATE_PAUSED, and not recording gives
            // STATE_DISCONNECTED.
            if (recordService.isRecording()) {
                if (recordService.isRunning()) {
                    if (statusListener != null) {
                        statusListener.onGpsStateChanged(STATE_RUNNING);
                    }
                } else {
                    if (statusListener != null) {
                        statusListener.onGpsStateChanged(STATE_PAUSED);
                    }
                }
            } else {
                if (statusListener != null) {
                    statusListener.onGpsStateChanged(STATE_DISCONNECTED);
                }
            }
            if (statusListener != null) {
                statusListener.onRecordingStateChanged(recordService.isRecording());
            }
            onServiceBound(recordService);

            if (dataListener != null) {
                dataListener.onDistanceChanged(recordService.getTotalDistance());
                dataListener.onTopSpeedChanged(recordService.getMaxSpeed());
                dataListener.onSnowHillCountChanged(recordService.getSkiCount());
                // The snapshot sends elapsed-time data only while a recording is paused; in any
                // other state no time is pushed here.
                if (recordService.isRecording() && !recordService.isRunning()) {
                    dataListener.onTimeChanged(recordService.getRecordStartTime(), recordService.getTotalPausedTime());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder turns setSkiType and stopRecording into no-ops until the service
            // reconnects.
            recordService = null;
        }
    }

    /**
     * 滑雪数据接收器
     */
    private class SkiRecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for a receiver registered this way. Each case reads one
            // extra and falls back to a default when it is missing: 0 for count, speeds and
            // distance, and GPS_SEARCHING for the signal.
            switch (intent.getAction()) {
                case "com.vipski.action.skirecord.update.skicount"://更新滑雪次数
                    if (dataListener != null) {
                        dataListener.onSnowHillCountChanged(intent.getIntExtra("ski.count", 0));
                    }
                    break;
                case "com.vipski.action.skirecord.update.currentSpeed"://更新当前速度
                    if (dataListener != null) {
                        dataListener.onSpeedChanged(intent.getFloatExtra("current.speed", 0));
                    }
                    break;
                case "com.vipski.action.skirecord.update.maxSpeed"://更新最大速度
                    if (dataListener != null) {
                        dataListener.onTopSpeedChanged(intent.getFloatExtra("max.speed", 0));
                    }
                    break;
                case "com.vipski.action.gps.statue.updateSignal"://更新GPS信号
                    if (signalListener != null) {
                        int signalResId = intent.getIntExtra("gps.signal", R.string.GPS_SEARCHING);
                        signalListener.onSignalChanged(signalResId);
                    }
                    break;
                case "com.vipski.action.skirecord.update.totalDistance"://更新总距离
                    if (dataListener != null) {
                        dataListener.onDistanceChanged(intent.getDoubleExtra("total.distance", 0));
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * GPS状态监听器
     */
    public static interface GpsStatusListener {
        /**
         * GPS状态发生变化
         */
        void onGpsStateChanged(int state);

        /**
         * 记录状态发生改变
         */
        void onRecordingStateChanged(boolean running);
    }

    /**
     * GPS信号状态监听器
     */
    public interface GpsSignalListener {
        void onSignalChanged(int signalResId);
    }

    /**
     * 滑雪数据监听接口
     */
    public static interface SkiDataListener {
        /**
         * 最高速度变化
         */
        void onTopSpeedChanged(float topSpeed);

        /**
         * 当前速度发生变化
         */
        void onSpeedChanged(float speed);

        /**
         * 滑雪次数发生变化
         */
        void onSnowHillCountChanged(int count);

        /**
         * 滑行距离发生变化
         */
        void onDistanceChanged(double distance);

        /**
         * 时间发生变化
         */
        void onTimeChanged(long recordStartTime, long totalPausedTime);
    }

    /**
     * Values passed to GpsStatusListener.onGpsStateChanged by the connection callback.
     */
    protected static final int STATE_DISCONNECTED = 0;
    protected static final int STATE_RUNNING = 1;
    protected static final int STATE_PAUSED = 2;
}
