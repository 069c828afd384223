/*
 * Title row with an indicator image, switched between an open look (blue text, pressed arrow) and
 * a closed look (grey text, normal arrow) by open() and close(). It keeps no open flag, so the
 * caller tracks the state and picks which method to call.
 */
package com.raldetix.skiassistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class ExpandView extends LinearLayout {

	private TextView text;
	private ImageView indicator;

	public ExpandView(Context context) {
		this(context, null);
	}

	public ExpandView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_expand, this);
		if(view != null){
			text = (TextView) view.findViewById(R.id.view_expand_text);
			indicator = (ImageView) view.findViewById(R.id.view_expand_indicator);
		}
	}

	/** 展开 */
	public void open(){
		// Colours are ARGB ints; the 0xFF prefix makes them fully opaque.
		text.setTextColor(0xFF04ADE5);
		indicator.setImageResource(R.drawable.pulldown_icon_pressde);
	}
	
	/** 关闭 */
	public void close(){
		text.setTextColor(0xFF666666);
		indicator.setImageResource(R.drawable.pulldown_icon_normal);
	}
	
	/** 设置显示内容 */
	public void setTitle(String tit){
		text.setText(tit);
	}
}
