/*
 * Gives a LinearLayout that meets the BaseRefreshHeader contract but ignores pull movement and
 * refresh completion, so a host can use it where a header is required without it drawing any
 * refresh state of its own.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jcodecraeer.xrecyclerview.BaseRefreshHeader;

/**
 * Every BaseRefreshHeader method is a no-op here, and releaseAction() always returns false.
 */
public class SnowpacRefreshHeader extends LinearLayout implements BaseRefreshHeader {

	public SnowpacRefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SnowpacRefreshHeader(Context context) {
		super(context);
	}

	@Override
	public void onMove(float fxVisibleHeight) {

	}

	@Override
	public boolean releaseAction() {
		return false;
	}

	@Override
	public void refreshComplete() {

	}
}
