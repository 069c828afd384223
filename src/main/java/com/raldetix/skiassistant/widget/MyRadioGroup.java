/*
 * Turns each direct child into one option of a single-choice group. onFinishInflate tags every
 * child with its index and listens for its clicks. A click goes through setChecked, which selects
 * that child, deselects the rest and reports the index. After setCheckable(false), setChecked does
 * nothing, also when called from code.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class MyRadioGroup extends LinearLayout implements View.OnClickListener {
	private OnCheckedChangeListener onCheckedChangeListener;
	private View[] views;
	private boolean canCheck = true;

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRadioGroup(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int childCount = getChildCount();
		// views is filled only here, so setChecked needs inflation to have finished, and children
		// added later are not options.
		views = new View[childCount];
		for (int i = 0; i < getChildCount(); i++) {
			views[i] = getChildAt(i);
			views[i].setTag(i);
			views[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View arg0) {
		int position = (Integer) arg0.getTag();
		setChecked(position);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * The listener fires even when position is already selected. A position outside
	 * 0..views.length-1 deselects every child and is still reported.
	 */
	public void setChecked(int position) {
		if (canCheck) {
			for (int i = 0; i < views.length; i++) {
				if (position == i) {
					views[i].setSelected(true);
				} else {
					views[i].setSelected(false);
				}
			}
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onChange(position);
			}
		}
	}

	public void setCheckable(boolean canCheck) {
		this.canCheck = canCheck;
	}

	public static interface OnCheckedChangeListener {
		void onChange(int position);
	}
}
