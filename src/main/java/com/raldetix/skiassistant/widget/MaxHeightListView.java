/*
 * Caps a ListView's height at half the screen height, so it grows with its rows only up to that
 * limit.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.raldetix.skiassistant.util.ScreenUtil;

public class MaxHeightListView extends ListView {
	private int maxHeight;

	public MaxHeightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int screenHeight = ScreenUtil.getScreenHeight(context);
		maxHeight = screenHeight / 2;
	}

	public MaxHeightListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MaxHeightListView(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is replaced with AT_MOST half the screen, e.g. a 1920 px screen
		// gives a 960 px cap, whatever the parent asked.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
