package com.raldetix.skiassistant.entity;

/**
 * A paid order as the pay-success screen reads it (CouponApi.fetchOrder).
 */
public class TicketOrderBean {
	/** 1: the pickup day is still to be booked (预约出票); otherwise the code can be used. */
	private int get;
	private String code;
	/** Coupons in the red packet the order gives; 0 none. */
	private int couponcount;
	private String shareurl;
	/** 取票说明, HTML. */
	private String getdesc;

	public int getGet() {
		return get;
	}

	public void setGet(int get) {
		this.get = get;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCouponcount() {
		return couponcount;
	}

	public void setCouponcount(int couponcount) {
		this.couponcount = couponcount;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getGetdesc() {
		return getdesc;
	}

	public void setGetdesc(String getdesc) {
		this.getdesc = getdesc;
	}
}
