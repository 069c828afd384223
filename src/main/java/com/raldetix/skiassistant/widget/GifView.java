/*
 * Shows the loading icon spinning once per second about its center, starting when the view is
 * attached to a window and stopping when it is detached.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.raldetix.skiassistant.R;

/**
 * 加载中动画：转动的加载图标
 */
public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
		setImageResource(R.drawable.loading_icon);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pivot at 0.5 of the view's own width and height, so the icon turns in place.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setInterpolator(new LinearInterpolator());
		startAnimation(rotate);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing on detach ends the infinitely repeating animation once the view leaves the
		// window.
		clearAnimation();
		super.onDetachedFromWindow();
	}
}
