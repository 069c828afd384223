/*
 * Remembers where a touch went down and, on each move that is so far more horizontal than
 * vertical, asks the parent not to intercept, so the pager keeps the swipe; other moves reach the
 * parent as usual.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在列表里的 ViewPager：横向滑动时不让父控件（列表）抢走事件，竖向滑动仍交给列表
 */
public class MyViewPager extends ViewPager {

	private float downX, downY;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && getParent() != null
				&& Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
			// E.g. from (100, 100) to (140, 110): dx 40 > dy 10, so the parent is blocked.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
