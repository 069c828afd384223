/*
 * Forwards each scroll position change of this ScrollView to one optional listener, after the
 * superclass has handled it.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to a listener (used to fade the top bar).
 */
public class MyScrollView extends ScrollView {

	/**
	 * Only one listener is held; setting another replaces it, and null stops reporting.
	 */
	private OnScrollChangeListener scrollChangeListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollChangeListener(OnScrollChangeListener scrollChangeListener) {
		this.scrollChangeListener = scrollChangeListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			// Arguments are the new and old horizontal and vertical scroll offsets in pixels; t is
			// how far the content is scrolled down.
			scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface OnScrollChangeListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
}
