/*
 * Lists the integers minValue..maxValue as wheel rows, where row i stands for minValue + i. Each
 * row is formatted when a format is given and then followed by the label, if one is set.
 */
package com.raldetix.skiassistant.widget.datepicker.adapter;

import android.content.Context;

/**
 * 数字滚轮适配器：从 minValue 到 maxValue 的整数，可带格式（如 "%02d"）和单位标签（如 "年"）.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	/** 数字后面显示的单位 */
	public void setLabel(String label) {
		this.label = label;
		notifyDataChangedEvent();
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		// With format "%02d" and minValue 1, row 0 reads "01". With label "年" and minValue 2000,
		// row 5 reads "2005年".
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return label != null ? text + label : text;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 rows.
		return maxValue - minValue + 1;
	}
}
