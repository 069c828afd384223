/*
 * Draws an on/off switch by hand and flips it on each click. onClick calls setIsOn, which stores
 * the state, redraws and notifies the listener; setData sets colours and state with neither.
 * onMeasure uses the default 42 x 24 dp unless the size is exact. The first onDraw stores the
 * measured pixel size and the bounds rect, which later draws reuse.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyToggleButton extends View implements View.OnClickListener {
	private Paint paint;
	private RectF rect;
	/**
	 * width and height hold dp until the first onDraw and measured pixels after it; a null rect
	 * tells which.
	 */
	private int width = 42;
	private int height = 24;
	private int openColor = 0xff04ade5;
	private int closeColor = 0xfff0f0f0;
	private int strokeWidth = 4;
	private boolean isOn = false;
	private OnToggleChangeListener onToggleChangeListener;

	public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyToggleButton(Context context) {
		this(context, null);
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		setOnClickListener(this);
	}

	public boolean isOn() {
		return isOn;
	}

	public void setIsOn(boolean isOn) {
		this.isOn = isOn;
		invalidate();
		if (onToggleChangeListener != null) {
			onToggleChangeListener.onChange(isOn);
		}
	}

	public void setData(int openColor, int closeColor, boolean isOn) {
		this.openColor = openColor;
		this.closeColor = closeColor;
		this.isOn = isOn;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int w;
		if (widthMode == MeasureSpec.EXACTLY) {
			w = widthSize;
		} else {
			// AT_MOST and UNSPECIFIED both use the default dp size (or the cached pixel size after
			// the first draw), ignoring any limit.
			w = rect == null ? dp2px(width) : width;
		}
		int h;
		if (heightMode == MeasureSpec.EXACTLY) {
			h = heightSize;
		} else {
			h = rect == null ? dp2px(height) : height;
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Taken only once, so a later size change leaves the cached size and rect unchanged.
		if (rect == null) {
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			rect = new RectF(0, 0, width, height);
		}
		if (isOn) {
			drawOn(canvas);
		} else {
			drawOff(canvas);
		}

	}

	private void drawOn(Canvas canvas) {
		// FILL is set because drawOff leaves the shared paint in STROKE. At density 2 the default
		// is 84 x 48 px: a pill with corner radius 24, and a white knob at the right end, centred
		// at (60, 24) with radius 20.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(openColor);
		canvas.drawRoundRect(rect, height / 2, height / 2, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(width - height / 2, height / 2, height / 2 - strokeWidth, paint);

	}

	private void drawOff(Canvas canvas) {
		paint.setColor(closeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		// Inset by half the 4 px stroke so the outline stays inside the view. At 84 x 48 the
		// outlined knob sits at the left end, centred at (24, 24) with radius 22.
		RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2);
		canvas.drawRoundRect(rectF, height / 2, height / 2, paint);
		canvas.drawCircle(height / 2, height / 2, height / 2 - strokeWidth / 2, paint);
	}

	private int dp2px(int dp) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest, e.g. 42 dp at density 1.5 gives 63.5, cut
		// to 63.
		return (int) (dp * scale + 0.5);

	}

	@Override
	public void onClick(View v) {
		if (isOn) {
			setIsOn(false);
		} else {
			setIsOn(true);
		}
	}

	public void setOnToggleChangeListener(OnToggleChangeListener onToggleChangeListener) {
		this.onToggleChangeListener = onToggleChangeListener;
	}

	public static interface OnToggleChangeListener {
		void onChange(boolean isOn);
	}
}
