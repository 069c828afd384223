/*
 * One GPS sample on a ski track: the position, speed, altitude, pressure, heading and creation
 * time, plus the owner id and track start time that tie it to a trace. The static strings name a
 * "point" table and its columns. Gson leaves out the two fields without @Expose when it is set to
 * honour that annotation, so the owner id and start time stay out of that JSON. clone() copies
 * through the full constructor, and getLatlng() turns the coordinates into the map library's
 * LatLng.
 */
package com.pelvalio.running.entity;

import com.amap.api.maps.model.LatLng;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Point implements Serializable {
    /**
     * The column name for createTime is the lower-case "createtime", so it differs from the field
     * name.
     */
    public static final String TABLE_NAME = "point";

    public static final String SPEED ="speed";
    public static final String PRESSURE ="pressure";
    public static final String DEGREE ="degree";
    public static final String LONGITUDE ="longitude";
    public static final String LATITUDE ="latitude";
    public static final String ALTITUDE ="altitude";
    public static final String CREATE_TIME = "createtime";

    private int RegUserID;
    private  long StartTime;
    @Expose
    private  double longitude;
    @Expose
    private  double latitude;
    @Expose
    private  double speed;
    @Expose
    private  double altitude;
    @Expose
    private  float pressure;
    @Expose
    private long createTime;
    @Expose
    private double degree;

    /**
     * Arguments come longitude before latitude, and pressure is a float while the other measures
     * are doubles, so a caller who swaps positions still compiles but stores the wrong values.
     */
    public Point(int reguserid,long starttime,double longitude,double latitude,double speed,double altitude,float pressure,long createtime,double degree) {
        this.RegUserID=reguserid;
        this.StartTime=starttime;
        this.longitude=longitude;
        this.latitude=latitude;
        this.speed=speed;
        this.altitude=altitude;
        this.pressure=pressure;
        this.createTime=createtime;
        this.degree=degree;
    }

    /**
     * Builds the copy by passing every field to the nine-argument constructor; all fields are
     * primitives, so the copy shares no state with the original, but any new field must also go
     * through that constructor or the copy will lose it.
     */
    @Override
    public Point clone() {
        Point o = null;
        o = new Point(RegUserID,StartTime,longitude,latitude,speed,altitude,pressure,createTime,degree);
        return o;
    }

    public Point() {
    }

    /**
     * Prints six fields, one per line; degree, owner id and start time are not part of the text.
     */
    @Override
    public String toString() {
        return  "speed = " + speed + " \n" +
                "pressure = " + pressure + " \n" +
                "longitude = " + longitude+" \n" +
                "latitude = " + latitude+" \n" +
                "altitude = " + altitude +" \n" +
                "createTime = " + createTime+" \n" ;
    }

    public int getRegUserID() {
        return RegUserID;
    }

    public void setRegUserID(int reguserid) {
        this.RegUserID = reguserid;
    }

    public long getStartTime() {
        return StartTime;
    }

    public void setStartTime(long starttime) {
        this.StartTime = starttime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createtime) {
        this.createTime = createtime;
    }

    /**
     * LatLng takes latitude first, which is the reverse of this class's constructor, where
     * longitude comes first.
     */
    public LatLng getLatlng(){
        return new LatLng(this.latitude,this.longitude);
    }

    public double getDegree() {
        return degree;
    }

    public void setDegree(double degree) {
        this.degree = degree;
    }
}
