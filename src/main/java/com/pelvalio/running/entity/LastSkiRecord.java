/*
 * Holds the start time, start distance and top speed of the previous ski run as a serializable
 * value; clean() zeroes all three so one instance can be reused between runs, and getReadString()
 * builds a text that holds only a fixed prefix.
 */
package com.pelvalio.running.entity;

import java.io.Serializable;

/**
 * 存储上次滑行轨迹起始信息
 */
public class LastSkiRecord implements Serializable{
    private long startTime;
    private double startDistance;
    private double maxSpeed;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getStartDistance() {
        return startDistance;
    }

    public void setStartDistance(double startDistance) {
        this.startDistance = startDistance;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
    /**
     * Puts every field back to zero, the same state a freshly built instance starts in.
     */
    public void clean() {
        this.startTime = 0;
        this.startDistance = 0;
        this.maxSpeed = 0;
    }

    public String getReadString() {
        StringBuilder sb = new StringBuilder();
        sb.append("您上一趟滑行");
        return  sb.toString();
    }
}
