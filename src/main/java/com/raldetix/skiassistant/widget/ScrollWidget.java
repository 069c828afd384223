/*
 * Hides its single child by scrolling the content down by the view's own height, and slides it in
 * or out with a Scroller. show and dismiss start a 500 ms scroll and set both flags at once.
 * computeScroll steps the scroll on each draw. While isMoving is true, neither show nor dismiss
 * starts a new animation.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollWidget extends FrameLayout {
	private onScrollListener onScrollListener;
	private Scroller scroller;
	private final int DURATION = 500;
	private boolean isShowing;
	private boolean isMoving;

	public ScrollWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
	}

	public ScrollWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollWidget(Context context) {
		this(context, null);
	}

	public void setView(View view) {
		removeAllViews();
		addView(view);
		// Posted so the scroll runs after layout, when getMeasuredHeight is known; the child
		// starts hidden with no animation.
		post(new Runnable() {

			@Override
			public void run() {
				scrollTo(0, getMeasuredHeight());
			}
		});
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// Called on every draw. onOpen or onClose is reported once, when a running animation
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		} else if (isMoving) {
			isMoving = false;
			if (onScrollListener != null) {
				if (isShowing) {
					onScrollListener.onOpen();
				} else {
					onScrollListener.onClose();
				}
			}
		}
	}

	public void show() {
		if (!isMoving) {
			// show toggles: called while showing, it dismisses instead.
			if (isShowing) {
				dismiss();
			} else {
				scroller.startScroll(0, getMeasuredHeight(), 0, -getMeasuredHeight(), DURATION);
				invalidate();
				// isShowing flips when the animation starts, not when it ends; isMoving tells the
				// two states apart.
				isShowing = true;
				isMoving = true;
			}
		}
	}

	public void dismiss() {
		if (isShowing) {
			if (!isMoving) {
				scroller.startScroll(0, 0, 0, getMeasuredHeight(), DURATION);
				invalidate();
				isShowing = false;
				isMoving = true;
			}
		}
	}

	public boolean isMoving() {
		return isMoving;
	}

	public boolean isShowing() {
		return isShowing;
	}

	public void setOnScrollListener(onScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public static interface onScrollListener {
		void onOpen();

		void onClose();
	}
}
