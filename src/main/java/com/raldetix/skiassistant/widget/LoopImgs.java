/*
 * Shows a looping image carousel with a row of dots that marks the current image. setData stores
 * the TopicItem list and calls initData, which rebuilds the pager and dots and starts a Timer.
 * Each Timer tick posts CHANGE_PIC to handler, which moves the pager one page forward on the
 * handler's thread. The adapter reports a very large page count and maps each page to page % size.
 * Touching the pager stops the timer and lifting the finger restarts it. Detaching the view stops
 * the timer and drops pending ticks, and attaching it again restarts them.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.util.ScreenUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoopImgs extends LinearLayout {
	private Timer timer;
	/**
	 * Serves as both the first delay and the repeat period, so the first auto-advance comes 3000
	 * ms after scheduling.
	 */
	private static final int DelayTime = 3000;
	private MyViewPager viewPager;
	private LinearLayout dotLayout;
	private LoopImgsAdapter adapter;
	private Context context;
	private LayoutParams layoutParams;
	private List<TopicItem> list;
	/**
	 * Cached from list.size() in setData; the page count, the modulo mapping and both dot loops
	 * read this value instead of the list.
	 */
	private int size;
	private final static int CHANGE_PIC = 0;
	private OnClickListener onClickListener;

	public LoopImgs(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoopImgs(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_loopimg, this);
		viewPager = (MyViewPager) findViewById(R.id.loopimg_viewpager);
		dotLayout = (LinearLayout) findViewById(R.id.loopimg_dots);
		adapter = new LoopImgsAdapter();
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setOnTouchListener(touchListener);
			viewPager.setAdapter(adapter);
		}
		// One LayoutParams instance, sized from ScreenUtil.dip2px of 8 with side margins from
		// ScreenUtil.dip2px of 3, is shared by every dot.
		int dp2px = ScreenUtil.dip2px(context, 8);
		int dp = ScreenUtil.dip2px(context, 3);
		layoutParams = new LayoutParams(dp2px, dp2px);
		layoutParams.setMargins(dp, 0, dp, 0);
	}

	// 外部调用设置数据
	public void setData(List<TopicItem> list) {
		if (list != null) {
			this.list = list;
			this.size = list.size();
			initData();
		}
	}

	/**
	 * Order matters: a new adapter makes the pager drop old pages, the dots are rebuilt with dot 0
	 * selected, the pager jumps to page size * 1000, and the timer is replaced. With size 3 the
	 * start page is 3000, and 3000 % 3 = 0, so the first image and the first dot agree, with 3000
	 * pages behind for swiping back. A list of one item gets no timer.
	 */
	private void initData() {
		adapter = new LoopImgsAdapter();
		viewPager.setAdapter(adapter);
		addDots();
		viewPager.setCurrentItem(size * 1000);
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (size > 1) {
			timer = new Timer();
			timer.schedule(new MyTimerTask(), DelayTime, DelayTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The null check avoids a second timer when initData already started one while the view
		// was detached.
		if (timer == null && size > 1) {
			timer = new Timer();
			timer.schedule(new MyTimerTask(), DelayTime, DelayTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		// Drops any tick posted just before the cancel, so the page cannot turn after detach.
		handler.removeMessages(CHANGE_PIC);
		super.onDetachedFromWindow();
	}

	/**
	 * Runs on the Timer thread, so it only posts a message and never touches the pager.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(CHANGE_PIC);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_PIC:
				// The raw pager index only grows; instantiateItem turns it into index % size.
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Skipping size 0 avoids a modulo by zero.
			if (size != 0) {
				setSelectDot(arg0 % size);
			}
		}
	};

	// 动态添加小圆点
	private void addDots() {
		dotLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			View view = new View(context);
			view.setBackgroundResource(R.drawable.normaldot);
			view.setLayoutParams(layoutParams);
			dotLayout.addView(view);
		}
		setSelectDot(0);
	}

	// 设置选择的小圆点
	private void setSelectDot(int position) {
		for (int i = 0; i < size; i++) {
			if (i == position) {
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.selectdot);
			} else {
				dotLayout.getChildAt(i).setBackgroundResource(R.drawable.normaldot);
			}
		}
	}

	private class LoopImgsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Integer.MAX_VALUE / 8 = 268435455 pages make the loop look endless; zero pages when
			// there is no data.
			return list == null || size == 0 ? 0 : Integer.MAX_VALUE / 8;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps the virtual page to a list index, e.g. page 3001 with size 3 gives item 1. The
			// tag holds this index, so a click reports a list position.
			position = position % size;
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(position);
			view.setOnClickListener(clickListener);
			container.addView(view);
			ImageLoader.getInstance().displayImage(list.get(position).getImageurl(), view, App.bigoptions);
			return view;
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onClickListener != null) {
					int position = (Integer) arg0.getTag();
					onClickListener.click(position);
				}
			}
		};

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every existing page as removed when a data
			// change is notified, so pages are recreated.
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down and move stop auto-advance while a finger is on the pager. Up and cancel start
			// a fresh timer, so the next change comes a full 3000 ms after release.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (loopTouchListener != null) {
					loopTouchListener.ontouch();
				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (loopTouchListener != null) {
					loopTouchListener.oncancel();
				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				if (size > 1) {
					timer = new Timer();
					timer.schedule(new MyTimerTask(), DelayTime, DelayTime);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (loopTouchListener != null) {
					loopTouchListener.ontouch();
				}
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				break;
			}
			// Returning false leaves the event unconsumed, so the ViewPager still scrolls.
			return false;
		}
	};

	private LoopTouchListener loopTouchListener;

	public void setLoopTouchListener(LoopTouchListener loopTouchListener) {
		this.loopTouchListener = loopTouchListener;
	}

	public void setOnItemClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public static interface LoopTouchListener {
		void ontouch();

		void oncancel();
	}

	public static interface OnClickListener {
		void click(int position);
	}
}
