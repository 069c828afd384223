/*
 * Plain bean for one booking in a list: booking id, creation time as a long, an order state code
 * and the Activity it belongs to. UserActivityDetail carries the same fields plus the booker's
 * details.
 */
package com.raldetix.skiassistant.entity;

/**
 * 我报名的活动（列表项）
 */
public class UserActivity {

	private int activitybookid;
	private long createdate;
	private int orderstate;
	private Activity activity;

	public int getActivitybookid() {
		return activitybookid;
	}

	public void setActivitybookid(int activitybookid) {
		this.activitybookid = activitybookid;
	}

	public long getCreatedate() {
		return createdate;
	}

	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}

	public int getOrderstate() {
		return orderstate;
	}

	public void setOrderstate(int orderstate) {
		this.orderstate = orderstate;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
}
