package com.raldetix.skiassistant.vipski.skitrace.service.binder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTracePoint;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTypes;
import com.raldetix.skiassistant.vipski.skitrace.service.SkiRecordService;

/**
 * The recording SkiRecordService hands to its clients. It follows the GPS from the start, for the
 * signal shown; setSkiType starts a record, and while it runs each fix is stored as a point and adds
 * to the distance, the top speed and the runs down (a drop of RUN_DROP metres starts one). While the
 * screen shows it (startUiUpdates) the figures go out as the broadcasts GpsLocationBaseFragment hears.
 */
public class RecordServiceBinder extends Binder implements IBinder.DeathRecipient, LocationListener {

    private static final double RUN_DROP = 20;

    private final Service service;
    private final LocationManager locationManager;
    private int signal;
    private boolean uiUpdates;

    private Record record;
    private boolean running;
    private long pauseStart, totalPaused;
    private int pauseOrder;
    private double distance;
    private float maxSpeed;
    private int skiCount;
    private Location last;
    private double turnAltitude;
    private boolean goingDown;

    public RecordServiceBinder(Service service) {
        this.service = service;
        locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        signal = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? R.string.GPS_SEARCHING : R.string.GPS_NO;
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    public boolean isRecording() {
        return record != null;
    }

    public boolean isRunning() {
        return running;
    }

    public double getTotalDistance() {
        return distance;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public int getSkiCount() {
        return skiCount;
    }

    /** When the record began (ms), 0 when none is being made. */
    public long getRecordStartTime() {
        return record == null ? 0 : record.getStartTime();
    }

    /** The time the record has been paused (ms), the pause going on included. */
    public long getTotalPausedTime() {
        return totalPaused + (record != null && !running ? System.currentTimeMillis() - pauseStart : 0);
    }

    /** Starts a record of that sport (the service then runs until it stops); during one, changes its sport. */
    public void setSkiType(SkiTypes type) {
        if (record == null) {
            long now = System.currentTimeMillis();
            record = new Record();
            record.setStartTime(now);
            record.setCreateTime(TimeUtil.getFormatTime(now, "yyyy-MM-dd HH:mm:ss"));
            running = true;
            totalPaused = 0;
            pauseOrder = 0;
            distance = 0;
            maxSpeed = 0;
            skiCount = 0;
            last = null;
            goingDown = false;
            service.startService(new Intent(service, SkiRecordService.class));
        }
        record.setSkiTypeId(type.getId());
        record.save();
    }

    public void pauseRecording() {
        if (running) {
            running = false;
            pauseStart = System.currentTimeMillis();
            pauseOrder++;
        }
    }

    public void resumeRecording() {
        if (record != null && !running) {
            totalPaused += System.currentTimeMillis() - pauseStart;
            running = true;
            last = null;
        }
    }

    /** Finishes the record with its figures. */
    public void stopRecording() {
        if (record == null) {
            return;
        }
        record.setPauseDuration(getTotalPausedTime());
        record.setFinishTime(System.currentTimeMillis());
        record.setDistance(distance);
        record.setMaxSpeed(maxSpeed);
        record.setSkiCount(skiCount);
        record.save();
        record = null;
        running = false;
        service.stopSelf();
    }

    public void startUiUpdates() {
        uiUpdates = true;
        setSignal(signal);
    }

    public void stopUiUpdates() {
        uiUpdates = false;
    }

    /** Stops following the GPS; a record being made is finished. */
    public void release() {
        locationManager.removeUpdates(this);
        stopRecording();
    }

    @Override
    public void binderDied() {
        release();
    }

    @Override
    public void onLocationChanged(Location location) {
        setSignal(location.getAccuracy() <= 10 ? R.string.GPS_STRONG : location.getAccuracy() <= 30 ? R.string.GPS_GENERAL : R.string.GPS_WEAK);
        if (record == null || !running) {
            return;
        }
        float speed = location.getSpeed();
        if (last != null) {
            float step = last.distanceTo(location);
            distance += step;
            long seconds = (location.getTime() - last.getTime()) / 1000;
            if (!location.hasSpeed() && seconds > 0) {
                speed = step / seconds;
            }
        }
        maxSpeed = Math.max(maxSpeed, speed);
        countRun(location.getAltitude());
        last = location;
        new SkiTracePoint(record.getId(), record.getStartTime(), location.getLatitude(), location.getLongitude(),
                location.getAltitude(), speed, System.currentTimeMillis(), pauseOrder).save();
        broadcast(new Intent("com.vipski.action.skirecord.update.totalDistance").putExtra("total.distance", distance));
        broadcast(new Intent("com.vipski.action.skirecord.update.currentSpeed").putExtra("current.speed", speed));
        broadcast(new Intent("com.vipski.action.skirecord.update.maxSpeed").putExtra("max.speed", maxSpeed));
        broadcast(new Intent("com.vipski.action.skirecord.update.skicount").putExtra("ski.count", skiCount));
    }

    /** A run down starts when the height falls RUN_DROP below the top since the last climb. */
    private void countRun(double altitude) {
        if (last == null) {
            turnAltitude = altitude;
        } else if (!goingDown) {
            turnAltitude = Math.max(turnAltitude, altitude);
            if (turnAltitude - altitude >= RUN_DROP) {
                goingDown = true;
                skiCount++;
                turnAltitude = altitude;
            }
        } else {
            turnAltitude = Math.min(turnAltitude, altitude);
            if (altitude - turnAltitude >= RUN_DROP) {
                goingDown = false;
                turnAltitude = altitude;
            }
        }
    }

    /** The signal shown: a GPSStateView state (a string id). */
    private void setSignal(int signal) {
        this.signal = signal;
        broadcast(new Intent("com.vipski.action.gps.statue.updateSignal").putExtra("gps.signal", signal));
    }

    private void broadcast(Intent intent) {
        if (uiUpdates) {
            service.sendBroadcast(intent);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        setSignal(R.string.GPS_SEARCHING);
    }

    @Override
    public void onProviderDisabled(String provider) {
        setSignal(R.string.GPS_NO);
    }
}
