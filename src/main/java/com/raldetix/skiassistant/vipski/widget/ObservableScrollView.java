/*
 * Scroll view that reports every change of scroll offset to one optional listener. The listener
 * gets this view together with the new and the previous offsets.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    /**
     * Holds one listener only: setting another replaces it, and null stops the reports.
     */
    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base handling runs first. Example: a scroll of y from 120 to 150 at x 0 reaches the
        // listener as (0, 150, 0, 120).
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScroll(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScroll(ObservableScrollView scrollview, int x, int y, int oldx, int oldy);
    }
}
