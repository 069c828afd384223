package com.raldetix.skiassistant.widget.datepicker;

/**
 * 滚轮控件（WheelView）改变事件.
 */
public interface OnWheelChangedListener {
	/**
	 * 改变.
	 *
	 * @param wheel the wheel
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
