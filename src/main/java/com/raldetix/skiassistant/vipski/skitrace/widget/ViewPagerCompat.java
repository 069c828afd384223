/*
 * ViewPager whose swipe paging stays disabled until setScrollble(true) is called. While it is
 * disabled, both touch handlers return false without passing the event to ViewPager, so no drag
 * starts.
 */
package com.raldetix.skiassistant.vipski.skitrace.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompat extends ViewPager {
    /**
     * False by default, so a new pager ignores swipes.
     */
    private boolean scrollEnabled = false;
    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits: when scrolling is off, super is not called and the event is left
        // unconsumed.
        return scrollEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    public boolean isScrollable() {
        return scrollEnabled;
    }

    public void setScrollble(boolean enabled) {
        scrollEnabled = enabled;
    }
}
