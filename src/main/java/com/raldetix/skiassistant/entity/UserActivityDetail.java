/*
 * Plain bean for the full view of one booking: the same activitybookid, orderstate, createdate and
 * Activity as UserActivity, plus the booker's name, phone and ID number.
 */
package com.raldetix.skiassistant.entity;

/**
 * 活动报名订单详情；idcard 为 Base64 编码
 */
public class UserActivityDetail {

	private int activitybookid;
	private int orderstate;
	private long createdate;
	private String username;
	private String phone;
	/**
	 * Kept encoded as the class comment says, so it must be decoded before display; TicketOrder
	 * holds the same kind of value under the name idcardno.
	 */
	private String idcard;
	private Activity activity;

	public int getActivitybookid() {
		return activitybookid;
	}

	public void setActivitybookid(int activitybookid) {
		this.activitybookid = activitybookid;
	}

	public int getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(int orderstate) {
		this.orderstate = orderstate;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
