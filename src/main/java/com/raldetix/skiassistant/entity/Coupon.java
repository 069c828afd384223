/*
 * Serializable bean for one coupon a user holds: its ids, name, title and amount, a validity
 * window as two longs, a state code and an exchange flag.
 */
package com.raldetix.skiassistant.entity;

import java.io.Serializable;

/**
 * 用户的优惠券（代金券）
 */
public class Coupon implements Serializable {

	/**
	 * An Integer, unlike couponid, so it can be null when no user coupon id is set.
	 */
	private Integer usercouponid;
	private int couponid;
	private String name;
	/**
	 * A double, so amounts with fractions are kept as they come.
	 */
	private double amount;
	/**
	 * startdate and enddate read 0 when unset.
	 */
	private long startdate;
	private long enddate;
	/** 1 可用，2 已使用，3 已过期 */
	private int couponstate;
	private String title;
	/** 1 凭兑换码兑换（vipski UserCouPonViewDialog），0 不可兑换 */
	private int isexchange;

	public Integer getUsercouponid() {
		return usercouponid;
	}

	public void setUsercouponid(Integer usercouponid) {
		this.usercouponid = usercouponid;
	}

	public int getCouponid() {
		return couponid;
	}

	public void setCouponid(int couponid) {
		this.couponid = couponid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public long getStartdate() {
		return startdate;
	}

	public void setStartdate(long startdate) {
		this.startdate = startdate;
	}

	public long getEnddate() {
		return enddate;
	}

	public void setEnddate(long enddate) {
		this.enddate = enddate;
	}

	public int getCouponstate() {
		return couponstate;
	}

	public void setCouponstate(int couponstate) {
		this.couponstate = couponstate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIsexchange() {
		return isexchange;
	}

	public void setIsexchange(int isexchange) {
		this.isexchange = isexchange;
	}
}
