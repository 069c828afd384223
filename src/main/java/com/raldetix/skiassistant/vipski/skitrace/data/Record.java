package com.raldetix.skiassistant.vipski.skitrace.data;

import com.raldetix.skiassistant.util.XuejiUtils;

import org.litepal.crud.DataSupport;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One recording (table record): its start and finish (ms), the time paused, the distance (m), the
 * top speed (m/s), the runs down, the sport and the resort it was at.
 */
public class Record extends DataSupport implements Serializable {
    private long id;
    private String createtime;
    private long starttime;
    private long finishtime;
    private long pauseduration;
    private double distance;
    private float maxspeed;
    private int skicount;
    private long skitypeid;
    private String location;

    public static ArrayList<SkiTracePoint> getPointsByRecordId(long recordId) {
        return new ArrayList<>(where("record_id = ?", String.valueOf(recordId)).order("createtime asc").find(SkiTracePoint.class));
    }

    public long getId() {
        return id;
    }

    public void setCreateTime(String createtime) {
        this.createtime = createtime;
    }

    public long getStartTime() {
        return starttime;
    }

    public void setStartTime(long starttime) {
        this.starttime = starttime;
    }

    public long getFinishTime() {
        return finishtime;
    }

    public void setFinishTime(long finishtime) {
        this.finishtime = finishtime;
    }

    public void setPauseDuration(long pauseduration) {
        this.pauseduration = pauseduration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public float getMaxSpeed() {
        return maxspeed;
    }

    public void setMaxSpeed(float maxspeed) {
        this.maxspeed = maxspeed;
    }

    public int getSkiCount() {
        return skicount;
    }

    public void setSkiCount(int skicount) {
        this.skicount = skicount;
    }

    public void setSkiTypeId(long skitypeid) {
        this.skitypeid = skitypeid;
    }

    /** The name of the record's sport, empty when that kind is gone. */
    public String getSkiTypeName() {
        SkiTypes type = find(SkiTypes.class, skitypeid);
        return type == null ? "" : type.getType();
    }

    /** The time moving, finish - start - paused, as HH:mm:ss. */
    public String getUsedTime() {
        return XuejiUtils.formatTime(finishtime - starttime - pauseduration);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
