/*
 * Each layout pass turns every adapter row into a child, places the children left to right from x
 * = 0 and records their total width in contentWidth. Drags move the scroll offset, kept within 0
 * to contentWidth minus the view width. A tap is converted to content coordinates by adding the
 * scroll offset, then matched against each child's bounds. Adapter data changes trigger a fresh
 * layout through the observer.
 */
package com.raldetix.skiassistant.vipski.storyuser.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its adapter's rows out side by side, scrolls them sideways by dragging
 * and reports a tap on a row to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Sum of the children's measured widths from the last layout; it is the upper bound for
     * horizontal scrolling.
     */
    private int contentWidth;

    /**
     * Both kinds of data change only request layout, because onLayout rebuilds every child from
     * the adapter anyway.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector receive the rest of the gesture, so scroll
            // and tap callbacks follow.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // dx is the distance since the last scroll event and is positive when the finger moves
            // left, so the offset grows. With contentWidth 900, width 400, scrollX 480 and dx 50,
            // the offset is min(530, 500) = 500. Content narrower than the view makes the upper
            // bound negative, and max(0, ...) keeps the offset at 0.
            scrollTo(Math.max(0, Math.min(getScrollX() + (int) dx, contentWidth - getWidth())), 0);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Touch x is in view coordinates; adding the scroll offset converts it to the
                // coordinates the children were laid out in.
                float x = e.getX() + getScrollX();
                if (x >= child.getLeft() && x < child.getRight()) {
                    // A child's index equals its adapter position because onLayout adds one child
                    // per row in adapter order.
                    return performItemClick(child, i, adapter.getItemId(i));
                }
            }
            return false;
        }
    });

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter's registration is dropped first, so only the current adapter's changes
        // trigger layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every pass discards all children and asks the adapter with no convertView, so row views
        // are not reused between layouts.
        removeAllViewsInLayout();
        int x = 0;
        int height = bottom - top;
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params == null ? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : params, true);
            // An unspecified width lets each row take its natural width; its height is capped at
            // the list's own height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // Children sit at the top, side by side: widths 120 and 80 give lefts 0 and 120 and a
            // contentWidth of 200.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The AdapterView handling runs only when the detector does not consume the event.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
