package com.raldetix.skiassistant.widget.datepicker;

/**
 * 滚轮控件（WheelView）点击事件.
 */
public interface OnWheelClickedListener {
	/**
	 * 选择点击项..
	 *
	 * @param wheel the wheel
	 * @param itemIndex the item index
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
