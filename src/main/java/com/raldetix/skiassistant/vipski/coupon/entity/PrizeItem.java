/*
 * Plain data holder for one prize row, with a getter and setter per field and no validation;
 * UserPrizeActivity reads its getstate to decide whether a tap opens the claim dialog.
 */
package com.raldetix.skiassistant.vipski.coupon.entity;

/**
 * this is the data of a prize
 */
public class PrizeItem {

	public static final int STATE_WAIT_GET = 0;
	public static final int STATE_HAVE_USED = 1;
	public static final int STATE_OUT_OF_DATE = 2;

	private String prizename;
	private String imageurl;
	private String placename;
	private  String shopname;
	private long enddate;
	/**
	 * Defaults to 0, which equals STATE_WAIT_GET, so an item whose state is never set counts as
	 * waiting and can open the claim dialog.
	 */
	private int getstate;
	private int userprizeid;

	public void setPrizename(String prizename) {
		this.prizename = prizename;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setPlacename(String placename) {
		this.placename = placename;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public void setEnddate(long enddate) {
		this.enddate = enddate;
	}

	public void setGetstate(int getstate) {
		this.getstate = getstate;
	}

	public String getPrizename() {
		return prizename;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getPlacename() {
		return placename;
	}

	public String getShopname() {
		return shopname;
	}

	public long getEnddate() {
		return enddate;
	}

	public int getGetstate() {
		return getstate;
	}

	public int getUserprizeid() {
		return userprizeid;
	}

	public void setUserprizeid(int userprizeid) {
		this.userprizeid = userprizeid;
	}
}
