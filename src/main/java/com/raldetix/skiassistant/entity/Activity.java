/*
 * Holds one activity record: its text, schedule, booking counts, prices, location and flags, kept
 * in wrapper-typed fields that may stay null. Nearly every getter swaps a null for a fallback (an
 * empty string, zero, false, or the current time), so readers see null only from getActivityid and
 * getShareurl. Setters store whatever they are given, null included, so a value read back is not
 * always the value that was set.
 */
package com.raldetix.skiassistant.entity;

import java.math.BigDecimal;
import java.util.Date;

public class Activity {

    /**
     * Wrapper types let a field stay null, so an activity with no id keeps null here, and
     * getActivityid hands that null back unchanged.
     */
    private Integer activityid;
    private String name;
    private String imageurl;
    private String description;
    /**
     * activitydate is free text kept apart from the three Date fields, and the class keeps no link
     * between them.
     */
    private String activitydate;
    private Date startdate;
    private Date enddate;
    private Date bookenddate;
    private Integer joinnum;
    private Integer booknum;
    private BigDecimal cost;
    private BigDecimal bookcost;
    private String location;
    private BigDecimal longitude;
    private BigDecimal latitude;
    private String gatherlocation;
    private String locationdesc;
    private String plandesc;
    private String costdesc;
    private String disclaimer;
    private Boolean needweixin;
    private Boolean needidcard;
    private Boolean state;
    private Date createdate;
    private Integer creator;
    private String shareurl;

    public Integer getActivityid() {
        return activityid;
    }

    public void setActivityid(Integer activityid) {
        this.activityid = activityid;
    }

    /**
     * Every String getter except getShareurl turns null into an empty string, so callers can show
     * or join the value without a null check, but an empty name and an unset name look the same.
     */
    public String getName() {
        return name==null?"":name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageurl() {
        return imageurl==null?"":imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getDescription() {
        return description==null?"":description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActivitydate() {
        return activitydate==null?"":activitydate;
    }

    public void setActivitydate(String activitydate) {
        this.activitydate = activitydate;
    }

    /**
     * An unset date reads as a new Date built on each call, the current moment, so two calls on
     * the same unset field give different values and an unset start looks like a real one.
     */
    public Date getStartdate() {
        return startdate==null?new Date():startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public Date getEnddate() {
        return enddate==null?new Date():enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public Date getBookenddate() {
        return bookenddate==null?new Date():bookenddate;
    }

    public void setBookenddate(Date bookenddate) {
        this.bookenddate = bookenddate;
    }

    /**
     * Unset counts read as 0, so zero bookings and unknown bookings cannot be told apart through
     * these getters.
     */
    public Integer getJoinnum() {
        return joinnum==null?0:joinnum;
    }

    public void setJoinnum(Integer joinnum) {
        this.joinnum = joinnum;
    }

    public Integer getBooknum() {
        return booknum==null?0:booknum;
    }

    public void setBooknum(Integer booknum) {
        this.booknum = booknum;
    }

    /**
     * BigDecimal.valueOf(0) is zero with scale 0; compare costs with compareTo, since equals also
     * checks scale and treats 0 and 0.00 as unequal.
     */
    public BigDecimal getCost() {
        return cost==null?BigDecimal.valueOf(0):cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public BigDecimal getBookcost() {
        return bookcost==null?BigDecimal.valueOf(0):bookcost;
    }

    public void setBookcost(BigDecimal bookcost) {
        this.bookcost = bookcost;
    }

    public String getLocation() {
        return location==null?"":location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Missing coordinates read as 0, which is a real point on the map, so through these getters a
     * missing position cannot be told from 0,0.
     */
    public BigDecimal getLongitude() {
        return longitude==null?BigDecimal.valueOf(0):longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public BigDecimal getLatitude() {
        return latitude==null?BigDecimal.valueOf(0):latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public String getGatherlocation() {
        return gatherlocation==null?"":gatherlocation;
    }

    public void setGatherlocation(String gatherlocation) {
        this.gatherlocation = gatherlocation;
    }

    public String getLocationdesc() {
        return locationdesc==null?"":locationdesc;
    }

    public void setLocationdesc(String locationdesc) {
        this.locationdesc = locationdesc;
    }

    public String getPlandesc() {
        return plandesc==null?"":plandesc;
    }

    public void setPlandesc(String plandesc) {
        this.plandesc = plandesc;
    }

    public String getCostdesc() {
        return costdesc==null?"":costdesc;
    }

    public void setCostdesc(String costdesc) {
        this.costdesc = costdesc;
    }

    public String getDisclaimer() {
        return disclaimer==null?"":disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    /**
     * Unset flags read as false, so a requirement or state takes effect only when explicitly set
     * to true.
     */
    public Boolean getNeedweixin() {
        return needweixin==null?false:needweixin;
    }

    public void setNeedweixin(Boolean needweixin) {
        this.needweixin = needweixin;
    }

    public Boolean getNeedidcard() {
        return needidcard==null?false:needidcard;
    }

    public void setNeedidcard(Boolean needidcard) {
        this.needidcard = needidcard;
    }

    public Boolean getState() {
        return state==null?false:state;
    }

    public void setState(Boolean state) {
        this.state = state;
    }

    public Date getCreatedate() {
        return createdate==null?new Date():createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public Integer getCreator() {
        return creator==null?0:creator;
    }

    public void setCreator(Integer creator) {
        this.creator = creator;
    }

    /**
     * Unlike the other getters this one has no fallback and returns null when unset.
     */
    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }
}
