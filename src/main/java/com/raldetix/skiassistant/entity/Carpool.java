/*
 * Serializable bean for one carpool post: user fields (id, name, avatar URL, sex), whether a ride
 * is offered or sought and a count, three timestamps, named start and end points with coordinates,
 * and a station, message and phone. It does no checking or conversion, so callers read type, sex
 * and the dates as the class comment describes.
 */
package com.raldetix.skiassistant.entity;

import java.io.Serializable;

/**
 * 拼车信息。type 1 为有车捡人，2 为无车搭车；sex "false" 男，"true" 女；日期为毫秒。
 */
public class Carpool implements Serializable {

	private int sharecarid;
	private int reguserid;
	private String username;
	private String headurl;
	/**
	 * Stored as text, so code reading it compares the strings "false" and "true" rather than a
	 * boolean; any other string passes through unchanged.
	 */
	private String sex;
	/**
	 * A plain int with no range check here, so values other than 1 and 2 are accepted as set.
	 */
	private int type;
	private int num;
	/**
	 * publishdate, startdate and returndate are longs that read 0 when the source leaves them out.
	 */
	private long publishdate;
	private long startdate;
	private long returndate;
	/**
	 * startname and endname are the display names for the two coordinate pairs below.
	 */
	private String startname;
	private String endname;
	/**
	 * The four coordinates are doubles defaulting to 0.0, so a post with no start or end position
	 * reads as latitude 0, longitude 0.
	 */
	private double startlatitude;
	private double startlongitude;
	private double endlatitude;
	private double endlongitude;
	private String station;
	private String message;
	private String phone;

	public int getSharecarid() {
		return sharecarid;
	}

	public void setSharecarid(int sharecarid) {
		this.sharecarid = sharecarid;
	}

	public int getReguserid() {
		return reguserid;
	}

	public void setReguserid(int reguserid) {
		this.reguserid = reguserid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public long getPublishdate() {
		return publishdate;
	}

	public void setPublishdate(long publishdate) {
		this.publishdate = publishdate;
	}

	public long getStartdate() {
		return startdate;
	}

	public void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public long getReturndate() {
		return returndate;
	}

	public void setReturndate(long returndate) {
		this.returndate = returndate;
	}

	public String getStartname() {
		return startname;
	}

	public void setStartname(String startname) {
		this.startname = startname;
	}

	public String getEndname() {
		return endname;
	}

	public void setEndname(String endname) {
		this.endname = endname;
	}

	public double getStartlatitude() {
		return startlatitude;
	}

	public void setStartlatitude(double startlatitude) {
		this.startlatitude = startlatitude;
	}

	public double getStartlongitude() {
		return startlongitude;
	}

	public void setStartlongitude(double startlongitude) {
		this.startlongitude = startlongitude;
	}

	public double getEndlatitude() {
		return endlatitude;
	}

	public void setEndlatitude(double endlatitude) {
		this.endlatitude = endlatitude;
	}

	public double getEndlongitude() {
		return endlongitude;
	}

	public void setEndlongitude(double endlongitude) {
		this.endlongitude = endlongitude;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
