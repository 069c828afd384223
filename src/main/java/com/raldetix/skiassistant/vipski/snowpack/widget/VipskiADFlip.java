/*
 * Rotates a banner through a list of place entries: a ViewSwitcher with two SnowpackFliperItem
 * views slides one up and out as the next comes in. setData binds the first entry and restarts a
 * Timer that fires every 2000 ms after a 2000 ms delay. The timer thread only posts a message; the
 * handler advances on the view's thread, and only while the banner is shown. Attaching to a window
 * restarts the timer when data exists, and detaching cancels it and drops pending messages.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack.SnowpackPlaceItem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VipskiADFlip extends RelativeLayout {

	private ViewSwitcher switcher;

	private List<SnowpackPlaceItem> places;

	private Timer timer;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ticks that arrive while the view is not shown are dropped rather than queued.
			if (isShown()) {
				showNextItem();
			}
		}
	};

	public VipskiADFlip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public VipskiADFlip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VipskiADFlip(Context context) {
		this(context, null);
	}

	private void initView() {
		View rootView = inflate(getContext(), R.layout.widget_vipski_activity_flip, this);
		if (isInEditMode())
			return;

		switcher = (ViewSwitcher) rootView.findViewById(R.id.ad_switcher);
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				return createItemView();
			}
		});
		switcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
		switcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
	}

	public void setData(List<SnowpackPlaceItem> places) {
		// Null or empty input hides the banner.
		if (places == null) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
			if (places.size() > 0) {
				this.places = places;
				// Only the current view is bound here; the other view is filled in showNextItem
				// just before it slides in.
				SnowpackFliperItem itemView = (SnowpackFliperItem) switcher.getCurrentView().findViewById(R.id.fliperItem);
				itemView.setData(places.get(0), 0);

				// Cancelling first keeps repeated setData calls from leaving two timers running.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new FlipTimerTask(), 2000, 2000);
			} else {
				setVisibility(GONE);
			}
		}
	}

	private class FlipTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts flipping after detach cancelled the timer; without data no timer is started.
		if (timer == null && places != null) {
			timer = new Timer();
			timer.schedule(new FlipTimerTask(), 2000, 2000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Dropping queued ticks keeps a message posted just before cancel from advancing the
		// banner after detach.
		handler.removeMessages(0);
	}

	private View createItemView() {
		return inflate(getContext(),R.layout.item_viewswitcher_ad, null);
	}

	private void showNextItem() {
		SnowpackFliperItem current = (SnowpackFliperItem) switcher.getCurrentView().findViewById(R.id.fliperItem);
		SnowpackFliperItem next = (SnowpackFliperItem) switcher.getNextView().findViewById(R.id.fliperItem);

		int currentIndex = current.getDataIndex();
		int nextIndex = nextIndex(this.places, currentIndex);

		next.setData(places.get(nextIndex), nextIndex);

		switcher.showNext();
	}

	/**
	 * Wraps after the last entry: with 3 entries, index 2 goes to 0 and index 0 goes to 1.
	 */
	private int nextIndex(List<SnowpackPlaceItem> places, int currentIndex) {
		if (currentIndex == places.size() - 1) {
			return 0;
		} else {
			return currentIndex + 1;
		}
	}
}
