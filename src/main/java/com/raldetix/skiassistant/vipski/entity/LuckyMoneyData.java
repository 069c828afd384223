package com.raldetix.skiassistant.vipski.entity;

/**
 * The red packet a paid order gives: how many coupons it holds and the link that shares it.
 */
public class LuckyMoneyData {
	private int couponCount;
	private String shareUrl;

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
