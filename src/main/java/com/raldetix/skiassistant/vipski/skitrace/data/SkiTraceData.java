/*
 * Holds a season's totals as filled from the diary response through its setters; DiaryResult
 * extends it with the seasons and entries.
 */
package com.raldetix.skiassistant.vipski.skitrace.data;

/**
 * A season's figures: resorts visited, days out, distance (m), runs down, time moving (s), top speed
 * (km/h), and whether a report page (h5url) is shown.
 */
public class SkiTraceData {
    private int placenum;
    private int days;
    /**
     * Metres; show it through SkiUnitConverter.convertDistance to get km.
     */
    private double distancesum;
    private int skicount;
    /**
     * Seconds, unlike the millisecond times of Record, so multiply by 1000 before passing it to
     * XuejiUtils.formatTime.
     */
    private long skitime;
    /**
     * Already km/h, unlike Record's m/s, so it needs no SkiUnitConverter.convertSpeed.
     */
    private double maxspeed;
    private int showh5;
    private String h5url;

    public int getPlacenum() {
        return placenum;
    }

    public void setPlacenum(int placenum) {
        this.placenum = placenum;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public double getDistancesum() {
        return distancesum;
    }

    public void setDistancesum(double distancesum) {
        this.distancesum = distancesum;
    }

    public int getSkicount() {
        return skicount;
    }

    public void setSkicount(int skicount) {
        this.skicount = skicount;
    }

    public long getSkitime() {
        return skitime;
    }

    public void setSkitime(long skitime) {
        this.skitime = skitime;
    }

    public double getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(double maxspeed) {
        this.maxspeed = maxspeed;
    }

    public int getShowh5() {
        return showh5;
    }

    public void setShowh5(int showh5) {
        this.showh5 = showh5;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }
}
