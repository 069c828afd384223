package com.raldetix.skiassistant.vipski.skitrace.data;

import com.amap.api.maps.model.LatLng;

import org.litepal.crud.DataSupport;

/**
 * One GPS fix of a record (table skitracepoint): where and when, its height and speed (m/s), the
 * record it belongs to (record_id) and how many pauses the record had before it (pauseorder).
 */
public class SkiTracePoint extends DataSupport {
    private long id;
    private double latitude;
    private double longtitude;
    private double altitude;
    private float speed;
    private long createtime;
    private int pauseorder;
    private long record_id;
    private long starttime;

    public SkiTracePoint() {
    }

    public SkiTracePoint(long recordId, long startTime, double latitude, double longitude, double altitude,
                         float speed, long createTime, int pauseOrder) {
        this.record_id = recordId;
        this.starttime = startTime;
        this.latitude = latitude;
        this.longtitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.createtime = createTime;
        this.pauseorder = pauseOrder;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longtitude);
    }

    public float getSpeed() {
        return speed;
    }

    public int getPauseOrder() {
        return pauseorder;
    }

    public long getCreateTime() {
        return createtime;
    }
}
