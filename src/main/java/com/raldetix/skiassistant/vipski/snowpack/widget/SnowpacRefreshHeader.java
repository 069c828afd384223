package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.a_2;

/**
 * Every a_2 method is a no-op here, and b() always returns false.
 */
public class SnowpacRefreshHeader extends LinearLayout implements a_2 {

	public SnowpacRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnowpacRefreshHeader(Context context) {
		super(context);
	}

	@Override
	public void a(float fxVisibleHeight) {

	}

	@Override
	public boolean b() {
		return false;
	}

	@Override
	public void a() {

	}
}
