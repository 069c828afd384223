/*
 * Supplies wheel rows as single-line, centred TextViews. getItem checks the index against
 * getItemsCount, reuses the given view when it is already a TextView or else builds a styled one,
 * and fills it with the subclass's getItemText, showing an empty string for null.
 */
package com.raldetix.skiassistant.widget.datepicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字条目的滚轮适配器：每个条目是一个居中的 TextView，文字由 getItemText 给出.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** 条目文字 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside 0..count-1 gets null instead of a view.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Recycling keeps the styling that newTextView applied the first time, so only the text
		// changes per row.
		TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		return view;
	}

	private TextView newTextView() {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setTextColor(Color.parseColor("#333333"));
		view.setSingleLine();
		// This is 8 dp turned into pixels: at density 2.0 the padding is 16 px on every side.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		return view;
	}
}
