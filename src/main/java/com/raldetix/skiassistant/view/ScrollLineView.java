/*
 * Tab underline indicator that measures itself one slot wide (screen width divided by the slot
 * count). It draws a bar over the middle 60% of that slot, and setSelect slides it sideways to a
 * slot with a TranslateAnimation. The slot count defaults to 3; setSize changes it and resets the
 * cached bar rectangle.
 */
package com.raldetix.skiassistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.raldetix.skiassistant.R;

public class ScrollLineView extends View {

	/**
	 * Slot the last animation ended on, used as the next animation's start; it begins at 0.
	 */
	private int oldPosition;
	private int perWidth;// 每个的宽度
	private int size = 3;// 每屏幕上的条目
	private int screenWidth;

	private Animation animation;
	private Paint paint;
	private RectF rect;

	public ScrollLineView(Context context) {
		this(context, null);
	}

	public ScrollLineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.selecttextcolor));
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		perWidth = screenWidth / size;
	}

	/** 选择的位置，前面的位置，选择时间 */
	public void setSelect(int position, long duration) {
		if (position >= 0 && position < size) {
			// With a 1080 px screen and 3 slots, perWidth is 360, so moving from slot 0 to slot 2
			// animates the x offset from 0 to 720. fillAfter keeps the bar at the end offset, and
			// out-of-range positions are ignored.
			animation = new TranslateAnimation(oldPosition * perWidth, perWidth * position, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(duration);
			startAnimation(animation);
			oldPosition = position;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The width spec is ignored and the width is always one slot; the height takes whatever
		// size the parent offers.
		setMeasuredDimension(perWidth, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (rect == null) {
			// With perWidth 360 the bar spans x 72 to 288, leaving a 20% margin on each side. The
			// rectangle is cached until setSize clears it.
			rect = new RectF(perWidth * 0.2f, 0, perWidth * 0.8f, getMeasuredHeight());
		}
		canvas.drawRect(rect, paint);
	}

	/** 一屏显示多少个 */
	public void setSize(int size) {
		this.size = size;
		// size must be non-zero or this division throws ArithmeticException. setSelect's range
		// check then uses the new size, while oldPosition is left unchanged.
		perWidth = screenWidth / size;
		rect = null;
		invalidate();
	}

}
