package com.raldetix.skiassistant.widget.datepicker;

/**
 * The listener interface for receiving onWheelScroll events.
 * 滚轮控件（WheelView）滚动接口.
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动.
	 * Callback method to be invoked when scrolling started.
	 * @param wheel
	 *            滚轮控件（WheelView）
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 停止滚动.
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel
	 *            滚轮控件（WheelView）
	 */
	void onScrollingFinished(WheelView wheel);
}
