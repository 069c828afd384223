/*
 * Title bar with a back control and an optional right-hand image or text; the constructor inflates
 * the layout and wires the clicks through one listener. Back finishes the hosting activity when
 * the view's context is an Activity. The right image and the right text both report to a single
 * OnRightTextClickListener, which setRightText or setRightImage installs while making its control
 * visible.
 */
package com.raldetix.skiassistant.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class TopView extends RelativeLayout {

	/**
	 * Kept so a back tap can finish the activity; if the context is not an Activity, back does
	 * nothing.
	 */
	private Context context;
	private LinearLayout back;
	private ImageView rightImage;
	private TextView rightText;

	private OnRightTextClickListener topClickListener;

	public TopView(Context context) {
		this(context, null);
	}

	public TopView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_top, this);
		initViews();
	}

	/** Finds the bar's views and wires their clicks. */
	public void initViews() {
		// Each lookup is null-checked, so a layout lacking a control still loads. setRightText and
		// setRightImage do not check, however, and throw NullPointerException if their control is
		// missing.
		back = (LinearLayout) findViewById(R.id.view_top_back);
		if(back != null){
			back.setOnClickListener(clickListener);
		}
		rightImage = (ImageView) findViewById(R.id.view_top_rightimg);
		if(rightImage != null){
			rightImage.setOnClickListener(clickListener);
		}
		rightText = (TextView) findViewById(R.id.view_top_righttext);
		if(rightText != null){
			rightText.setOnClickListener(clickListener);
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_top_back:
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
				break;

			case R.id.view_top_rightimg:
			// Both right-hand controls fall through to the same callback.
			case R.id.view_top_righttext:
				if (topClickListener != null) {
					topClickListener.onRightTextClick();
				}
				break;

			default:
				break;
			}
		}
	};

	// ================== 回调相关

	/** 设置右按钮的文字 */
	public void setRightText(String text, OnRightTextClickListener topClickListener) {
		rightText.setText(text);
		rightText.setVisibility(View.VISIBLE);
		// Both setters write this same field, so whichever is called last owns the callback for
		// both controls.
		this.topClickListener = topClickListener;
	}

	/** 右面的按钮显示图片 */
	public void setRightImage(int resId, OnRightTextClickListener topClickListener) {
		rightImage.setImageResource(resId);
		rightImage.setVisibility(View.VISIBLE);
		this.topClickListener = topClickListener;
	}

	/** 右面的两个都是对外提供回调 */
	public interface OnRightTextClickListener {
		public void onRightTextClick();
	}
}
