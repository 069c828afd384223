/*
 * Serializable bean for a user's profile: id, name, avatar URL, sex, remark and phone, two dates
 * as longs, body and skiing details as strings, and a coupon text with its color. It holds no
 * logic; every field is set and read directly.
 */
package com.raldetix.skiassistant.entity;

import java.io.Serializable;

public class UserDetail implements Serializable {

	/**
	 * Fixed at 1, so a stored or passed instance stays readable as long as fields change
	 * compatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An Integer, so an unknown user id is null rather than 0.
	 */
	private Integer reguserid;
	private String username;
	private String headurl;
	private String sex;
	private String remark;
	private String phone;
	/**
	 * skidate and borndate are longs that read 0 when unset.
	 */
	private long skidate;
	private long borndate;
	/**
	 * height, weight, skitype, skiday and skilevel are all strings, so any numbers among them are
	 * not parsed here.
	 */
	private String height;
	private String weight;
	private String skitype;
	private String skiday;
	private String skilevel;
	/**
	 * coupontextcolor is the color for coupontext, kept as a string and not parsed here.
	 */
	private String coupontext;
	private String coupontextcolor;

	public Integer getReguserid() {
		return reguserid;
	}

	public void setReguserid(Integer reguserid) {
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getSkidate() {
		return skidate;
	}

	public void setSkidate(long skidate) {
		this.skidate = skidate;
	}

	public long getBorndate() {
		return borndate;
	}

	public void setBorndate(long borndate) {
		this.borndate = borndate;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSkitype() {
		return skitype;
	}

	public void setSkitype(String skitype) {
		this.skitype = skitype;
	}

	public String getSkiday() {
		return skiday;
	}

	public void setSkiday(String skiday) {
		this.skiday = skiday;
	}

	public String getSkilevel() {
		return skilevel;
	}

	public void setSkilevel(String skilevel) {
		this.skilevel = skilevel;
	}

	public String getCoupontext() {
		return coupontext;
	}

	public void setCoupontext(String coupontext) {
		this.coupontext = coupontext;
	}

	public String getCoupontextcolor() {
		return coupontextcolor;
	}

	public void setCoupontextcolor(String coupontextcolor) {
		this.coupontextcolor = coupontextcolor;
	}
}
