/*
 * Draws a vertical wheel of adapter views around the current item without adding them to the
 * window: buildItems fills an off-screen LinearLayout with views for a range around currentItem,
 * and onDraw translates and draws it with scrollingOffset applied. Touches go to a
 * GestureDetector; drags and flings feed doScroll, which turns accumulated pixels into item steps
 * plus a leftover offset. When movement ends, justify animates the leftover to a whole item
 * through the Scroller and the posted animation runnable, then finishScrolling clears the offset
 * and tells scroll listeners.
 */
package com.raldetix.skiassistant.widget.datepicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.raldetix.skiassistant.widget.datepicker.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：竖直滚动的条目列表，中间一行为当前选择. 条目由 WheelViewAdapter 提供；拖动、惯性滑动后
 * 自动对齐到最近的条目. 当前条目改变时通知 OnWheelChangedListener，滚动开始与结束时通知
 * OnWheelScrollListener.
 */
public class WheelView extends View {

	/**
	 * Duration in milliseconds of the snap to the nearest item.
	 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * Number of rows tall; onMeasure multiplies the item height by it.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	private boolean drawShadows = true;
	private Drawable centerDrawable;
	private final Paint linePaint = new Paint();

	/**
	 * 0 means not measured yet; getItemHeight measures lazily and caches it, and setViewAdapter
	 * resets it.
	 */
	private int itemHeight;
	/** 内容相对当前条目的位移（像素），向下为正 */
	private int scrollingOffset;
	private boolean scrollingPerformed;
	/**
	 * True while the snap runs, so the animation runnable finishes afterwards instead of snapping
	 * again.
	 */
	private boolean justifying;
	/**
	 * Last Scroller y already applied; each animation step scrolls only by the difference since
	 * then.
	 */
	private int lastScrollY;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	/** 绘制用的条目容器（不加入窗口），第一个子 View 对应 firstItem */
	private LinearLayout itemsLayout;
	/**
	 * Adapter position (it can be negative or past the end) of itemsLayout's first child; onDraw
	 * uses currentItem - firstItem to find the center row.
	 */
	private int firstItem;
	/**
	 * Set when data, size, settings or the current item change; onDraw rebuilds the views before
	 * drawing while it is set.
	 */
	private boolean itemsDirty = true;
	/**
	 * Views the adapter returned during the last build, offered back as recycled views in the next
	 * build.
	 */
	private final List<View> adapterViews = new ArrayList<View>();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Registered with the adapter in setViewAdapter; onChanged also pulls currentItem back into
	 * range because the count may have shrunk.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clampCurrentItem();
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		linePaint.setColor(0xff04ade5);
		linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unregistering the old adapter stops its changes from reaching this wheel.
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The old views and the measured height came from the previous adapter, so both are
		// dropped.
		itemsLayout.removeAllViews();
		adapterViews.clear();
		itemHeight = 0;
		clampCurrentItem();
		invalidateWheel();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidateWheel();
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		// Only drawing changes, so no new layout is requested.
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	/** 中间选择行的背景 */
	public void setWheelForeground(int resource) {
		centerDrawable = getResources().getDrawable(resource);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围的位置：循环时取模，否则忽略 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps both ways; e.g. count 12 and index -1 give (-1 % 12 + 12) % 12 = 11.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// The built range is centered on currentItem, so the views must be rebuilt.
			itemsDirty = true;
			invalidate();
			// Iterates over a copy so a listener can add listeners during the callback.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void clampCurrentItem() {
		int count = itemsCount();
		// Only the upper bound is checked; e.g. currentItem 30 with 28 items becomes 27, and with
		// 0 items becomes 0.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
	}

	private void invalidateWheel() {
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	private int getItemHeight() {
		if (itemHeight == 0 && itemsCount() > 0) {
			// Taken from item 0 alone, so every row is drawn at this height.
			View view = viewAdapter.getItem(0, null, itemsLayout);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
		}
		// Falls back to 40 dp while there are no items or item 0 gives no view, so the height used
		// for measuring, drawing and division stays positive.
		return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	private int itemWidth(int index) {
		View view = viewAdapter.getItem(index, null, itemsLayout);
		if (view == null) {
			return 0;
		}
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredWidth();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		// Without an exact width, takes the wider of the first and last items; the items between
		// are not measured.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && itemsCount() > 0) {
			width = Math.max(itemWidth(0), itemWidth(itemsCount() - 1));
		}
		// E.g. 5 visible items of 40 px ask for 200 px plus padding.
		int height = getItemHeight() * visibleItems;
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new height changes how many rows buildItems needs.
		itemsDirty = true;
	}

	/** 建立当前条目上下各一屏多的条目 View */
	private void buildItems() {
		int h = getItemHeight();
		// Rows above and below the center: half of what fits, plus two spare for scrolling; e.g.
		// height 200 and h 40 give 200 / 40 / 2 + 2 = 4, so 9 views from currentItem - 4 to
		// currentItem + 4.
		int half = getHeight() / h / 2 + 2;
		List<View> recycled = new ArrayList<View>(adapterViews);
		adapterViews.clear();
		itemsLayout.removeAllViews();
		int count = itemsCount();
		firstItem = currentItem - half;
		for (int i = firstItem; i <= currentItem + half; i++) {
			// A cyclic wheel wraps positions; otherwise out-of-range positions get empty rows so
			// the center row stays aligned.
			int index = cyclic ? (i % count + count) % count : i;
			View view = null;
			if (index >= 0 && index < count) {
				view = viewAdapter.getItem(index, recycled.isEmpty() ? null : recycled.remove(0), itemsLayout);
				if (view != null) {
					adapterViews.add(view);
				}
			} else {
				view = viewAdapter.getEmptyItem(null, itemsLayout);
			}
			if (view == null) {
				view = new View(getContext());
			}
			// A recycled view can still have a parent, and addView throws for such a view, so it
			// is detached first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Measured and laid out by hand because itemsLayout is never attached, so no layout pass
		// would give it a size.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		itemsDirty = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		// Top of the center row; e.g. height 200 and h 40 give 80.
		int centerTop = (getHeight() - h) / 2;
		if (itemsCount() > 0) {
			if (itemsDirty) {
				buildItems();
			}
			canvas.save();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			// Moves the layout so currentItem's row lands at centerTop, then shifts it by the drag
			// offset; with half 4, currentItem - firstItem is 4, so the layout starts at 80 - 160
			// = -80 plus the offset.
			canvas.translate(getPaddingLeft(), centerTop - (currentItem - firstItem) * h + scrollingOffset);
			itemsLayout.draw(canvas);
			canvas.restore();
		}
		if (drawShadows) {
			// Fades from nearly opaque white at the edge to clear at the center row, on both
			// sides.
			GradientDrawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xeeffffff, 0x00ffffff});
			top.setBounds(0, 0, getWidth(), centerTop);
			top.draw(canvas);
			GradientDrawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {0xeeffffff, 0x00ffffff});
			bottom.setBounds(0, centerTop + h, getWidth(), getHeight());
			bottom.draw(canvas);
		}
		if (centerDrawable != null) {
			centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
			centerDrawable.draw(canvas);
		} else {
			// Without a foreground drawable, two lines mark the top and bottom of the selected
			// row.
			canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
			canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			// Touches are consumed even when disabled or empty, so they never reach views below.
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector reports a release as handled only when it is a fling, so any other release
		// snaps to an item here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling or snap in progress together with its posted step.
			scroller.forceFinished(true);
			removeCallbacks(animation);
			justifying = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous minus the current position, so negating it gives
			// downward-positive movement, matching scrollingOffset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			// The fling starts from 0 and the runnable applies differences from lastScrollY; the
			// large limits leave it unbounded, and doScroll stops it at the ends of a non-cyclic
			// wheel.
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x3fffffff, 0x3fffffff);
			removeCallbacks(animation);
			post(animation);
			return true;
		}
	};

	/** 移动内容 delta 像素；每移过一个条目高度，当前条目随之改变 */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = itemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero; e.g. h 40 and offset 95 give 2 steps, so pos =
		// currentItem - 2 with 15 px left.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = (pos % count + count) % count;
		} else if (pos < 0 || pos >= count) {
			// Past an end of a non-cyclic wheel, pos is pinned there and steps recomputed, so the
			// surplus stays in the offset and the fling stops.
			pos = pos < 0 ? 0 : count - 1;
			steps = currentItem - pos;
			scroller.forceFinished(true);
		}
		int offset = scrollingOffset - steps * h;
		if (!cyclic) {
			// 首尾之外最多拉出半个条目
			if (pos == 0) {
				// At most half an item can be pulled past the first or last item; e.g. h 40 allows
				// 20 px.
				offset = Math.min(offset, h / 2);
			}
			if (pos == count - 1) {
				offset = Math.max(offset, -h / 2);
			}
		}
		scrollingOffset = offset;
		// Notifies change listeners whenever pos differs from the current item.
		setCurrentItem(pos);
		invalidate();
	}

	/** 对齐到最近的条目 */
	private void justify() {
		int h = getItemHeight();
		int distance = -scrollingOffset;
		// More than half an item away, the wheel moves on to the neighbour if one exists; e.g. h
		// 40 and offset 25 give distance 15, and doScroll then steps to the previous item with
		// offset 0.
		if (scrollingOffset > h / 2 && (cyclic || currentItem > 0)) {
			distance = h - scrollingOffset;
		} else if (scrollingOffset < -h / 2 && (cyclic || currentItem < itemsCount() - 1)) {
			distance = -h - scrollingOffset;
		}
		// Already aligned: no animation runs, so scroll listeners are told at once that scrolling
		// finished.
		if (distance == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		removeCallbacks(animation);
		post(animation);
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the scroll has ended.
			boolean more = scroller.computeScrollOffset();
			if (more) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
			}
			// When a fling ends, a snap follows; when the snap ends, scrolling finishes.
			if (more && !scroller.isFinished()) {
				post(this);
			} else if (!justifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void startScrolling() {
		// Reports the start once per gesture, though onScroll fires on every move.
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		// Drops any leftover pixels so the current item is drawn exactly in the center.
		scrollingOffset = 0;
		invalidate();
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes the pending animation step so it does not run after the view leaves the window.
		removeCallbacks(animation);
	}
}
