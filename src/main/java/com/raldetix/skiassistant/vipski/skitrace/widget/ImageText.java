/*
 * A horizontal or vertical row, depending on the layout's orientation, holding an icon, a title
 * and a value, inflated from item_skitrace_image_text. The setters write straight into the three
 * child views, which every constructor creates before returning.
 */
package com.raldetix.skiassistant.vipski.skitrace.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class ImageText extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView valueView;
	
	public ImageText(Context context) {
		this(context, null);
	}
	
	public ImageText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@TargetApi(21)
	public ImageText(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView();
	}
	
	private void initView() {
		// Passing this as root attaches the inflated views as children, so the lookups below find
		// them.
		inflate(getContext(), R.layout.item_skitrace_image_text, this);
		iconView = (ImageView) this.findViewById(R.id.item_skitrace_image_text_icon);
		titleView = (TextView) this.findViewById(R.id.item_skitrace_image_text_title);
		valueView = (TextView) this.findViewById(R.id.item_skitrace_image_text_value);
	}
	
	/**
	 * res is a drawable resource id.
	 */
	public void setIcon(int res) {
		iconView.setImageResource(res);
	}
	
	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	/**
	 * This overload treats the int as a string resource id. To show a number as text, format it
	 * and use the String overload instead.
	 */
	public void setTitle(int title) {
		titleView.setText(title);
	}
	
	/**
	 * Accepts only a String; callers format numeric values themselves.
	 */
	public void setValue(String value) {
		valueView.setText(value);
	}
	
}
