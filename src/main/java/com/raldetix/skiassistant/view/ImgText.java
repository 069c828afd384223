/*
 * Icon-and-label view for a selectable item. setData stores a pair of image resources and a pair
 * of text colours, and setDefaultState or setSelectState applies one of those pairs. setData
 * itself only sets the text, so a state method must follow before the image and colour show.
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

public class ImgText extends LinearLayout {

	private ImageView image;
	private TextView textView;

	private int defaultImg;// 默认图片
	private int selectImg;// 选中的图片

	/**
	 * Until setData runs the colours are 0, which is fully transparent, so applying a state too
	 * early makes the label invisible.
	 */
	private int defaultColor;
	private int selectColor;

	public ImgText(Context context) {
		super(context);
		init(context);
	}

	public ImgText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_img_text, this);
		image = (ImageView) view.findViewById(R.id.img_text_img);
		textView = (TextView) view.findViewById(R.id.img_text_text);
	}

	/** 设置数据 */
	public void setData(String text, int defaultImg, int selectImg, int defaultColor, int selectColor) {
		textView.setText(text);
		this.defaultImg = defaultImg;
		this.selectImg = selectImg;
		this.defaultColor = defaultColor;
		this.selectColor = selectColor;
	}

	public void setDefaultState() {
		textView.setTextColor(defaultColor);
		image.setImageResource(defaultImg);
	}

	public void setSelectState() {
		textView.setTextColor(selectColor);
		image.setImageResource(selectImg);
	}

}
