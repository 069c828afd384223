/*
 * Summarises one recorded ski session for a user: start and end times, place, duration, distance,
 * top speed, steepest slope, drop count and altitude range. Fields are public and also have
 * accessors; times and duration are kept as strings, measured values as numbers. It is
 * Serializable, and UploadTrace carries the same figures as strings without the location.
 */
package com.raldetix.skiassistant.entity;

import java.io.Serializable;

public class Trace implements Serializable{

    public int reguserid;//用户id
    public String starttime;//开始时间
    public String endtime;//结束时间
    public String location;//定位地点
    public String duration;//持续时间
    public double distance;//运动距离
    public double maxspeed;//最大速度
    public int maxdegree;//最大坡度
    public int fluctuatecount;//落差次数

    public int getReguserid() {
        return reguserid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }
    /**
     * The altitude fields are ints, so they hold whole values only; both read 0 when unset, which
     * is also a valid altitude.
     */
    public int maxaltitude;
    public int minaltitude;

    public int getMaxaltitude() {
        return maxaltitude;
    }

    public void setMaxaltitude(int maxaltitude) {
        this.maxaltitude = maxaltitude;
    }

    public int getMinaltitude() {
        return minaltitude;
    }

    public void setMinaltitude(int minaltitude) {
        this.minaltitude = minaltitude;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(double maxspeed) {
        this.maxspeed = maxspeed;
    }

    public int getMaxdegree() {
        return maxdegree;
    }

    public void setMaxdegree(int maxdegree) {
        this.maxdegree = maxdegree;
    }

    public int getFluctuatecount() {
        return fluctuatecount;
    }

    public void setFluctuatecount(int fluctuatecount) {
        this.fluctuatecount = fluctuatecount;
    }

    @Override
    public String toString() {
        // Lists all eleven fields, so any new field must be added here too or it will be missing
        // from this text.
        return "Trace{" +
                "reguserid=" + reguserid +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", location='" + location + '\'' +
                ", duration='" + duration + '\'' +
                ", distance=" + distance +
                ", maxspeed=" + maxspeed +
                ", maxdegree=" + maxdegree +
                ", fluctuatecount=" + fluctuatecount +
                ", maxaltitude=" + maxaltitude +
                ", minaltitude=" + minaltitude +
                '}';
    }
}
