package com.raldetix.skiassistant.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The data panel over a map: each call moves it between its normal place and the "full screen"
 * state that leaves more of the map in view.
 */
public class ScrollLayout extends RelativeLayout {

	private static final int DURATION = 600;

	/** True while the panel is out of the way (the map is full screen). */
	public boolean isFullScreen;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void toggle() {
		startAnimation();
	}

	/** Slides the panel up out of sight, or back. */
	public void startAnimation() {
		isFullScreen = !isFullScreen;
		animate().translationY(isFullScreen ? -getHeight() : 0).setDuration(DURATION);
	}

	/** Shrinks the panel from the large height to the small one (in px), or grows it back. */
	public void startAnimation(int small, int large) {
		isFullScreen = !isFullScreen;
		ValueAnimator animator = isFullScreen ? ValueAnimator.ofInt(large, small) : ValueAnimator.ofInt(small, large);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				getLayoutParams().height = (Integer) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.setDuration(DURATION).start();
	}
}
