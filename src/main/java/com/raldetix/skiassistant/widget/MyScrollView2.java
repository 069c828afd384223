package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells when the soft keyboard shows or hides: the window resizes it, so a large
 * drop in height means the keyboard came up and a large rise means it went away.
 */
public class MyScrollView2 extends ScrollView {

	private OnLayoutChangeListener onLayoutChangeListener;

	public MyScrollView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLayoutChangeListener(OnLayoutChangeListener onLayoutChangeListener) {
		this.onLayoutChangeListener = onLayoutChangeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A change of more than a fifth of the height is taken for the keyboard.
		if (onLayoutChangeListener != null && oldh != 0 && Math.abs(h - oldh) > oldh / 5) {
			onLayoutChangeListener.onLayoutChange(h < oldh);
		}
	}

	public interface OnLayoutChangeListener {
		/** @param isShow true when the keyboard came up */
		void onLayoutChange(boolean isShow);
	}
}
