package com.pelvalio.swip_menu_lib.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * The touch handling a swipe-menu list shares: a sideways drag on a row slides its menu open or
 * shut, and a touch on another row shuts the open one.
 */
public class SwipeTouch {

	/** onTouch results: leave the event to the list; it is used by the swipe; a swipe starts with it. */
	public static final int PASS = 0, CONSUME = 1, START = 2;

	private float downX, downY;
	private int startOffset;
	private boolean swiping, scrolling;
	private SwipeMenuLayout row, openRow;

	public int onTouch(AbsListView list, MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = scrolling = false;
			View child = list.getChildAt(list.pointToPosition((int) downX, (int) downY)
					- list.getFirstVisiblePosition());
			row = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
			if (openRow != null && openRow != row) {
				openRow.smoothClose();
				openRow = null;
			}
			startOffset = row == null ? 0 : row.getOffset();
			return PASS;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX, dy = ev.getY() - downY;
			if (swiping) {
				row.setOffset(startOffset - (int) dx);
				return CONSUME;
			}
			if (!scrolling) {
				int slop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
				if (row != null && row.isSwipable() && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
					swiping = true;
					list.requestDisallowInterceptTouchEvent(true);
					row.setOffset(startOffset - (int) dx);
					return START;
				}
				scrolling = Math.abs(dy) > slop;
			}
			return PASS;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (swiping) {
				swiping = false;
				if (row.getOffset() > row.getMenuWidth() / 2) {
					row.smoothOpen();
					openRow = row;
				} else {
					row.smoothClose();
				}
				return CONSUME;
			}
			return PASS;
		}
		return PASS;
	}
}
