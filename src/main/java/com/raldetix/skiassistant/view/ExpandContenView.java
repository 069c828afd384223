/*
 * Compound view with a title and a body text whose visibility is toggled by two arrow images.
 * Tapping the expand image shows the body and swaps to the collapse image; tapping the collapse
 * image hides the body and swaps back. The layout is inflated in the constructor, so the setters
 * work once construction finishes; which image starts visible comes from the layout.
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

public class ExpandContenView extends LinearLayout {

	private TextView tit;
	private TextView cont;
	private ImageView zhankai;
	private ImageView shouqi;

	/**
	 * One listener serves both images and tells them apart by view id. Only one image is visible
	 * at a time, so the pair acts as a single toggle.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.expand_content_zhankai:
				cont.setVisibility(View.VISIBLE);
				zhankai.setVisibility(View.GONE);
				shouqi.setVisibility(View.VISIBLE);
				break;

			case R.id.expand_content_shouqi:
				cont.setVisibility(View.GONE);
				zhankai.setVisibility(View.VISIBLE);
				shouqi.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	public ExpandContenView(Context context) {
		this(context, null);
	}
	
	public ExpandContenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this as the root attaches the layout's children directly to this view, and
		// findViewById on the result searches them.
		View view = LayoutInflater.from(context).inflate(R.layout.view_expand_content, this);
		if(view != null){
			tit = (TextView) view.findViewById(R.id.expand_content_tit);
			cont = (TextView) view.findViewById(R.id.expand_content_cont);
			zhankai = (ImageView) view.findViewById(R.id.expand_content_zhankai);
			shouqi = (ImageView) view.findViewById(R.id.expand_content_shouqi);
			
			zhankai.setOnClickListener(clickListener);
			shouqi.setOnClickListener(clickListener);
		}
	}

	/** 设置展开区域的标题 */
	public void setTit(String title) {
		tit.setText(title);
	}

	/** 设置展开的内容 */
	public void setContent(String content) {
		cont.setText(content);
		// Empty or whitespace-only content hides the whole view, title included. Content must be
		// non-null, and nothing in this class makes the view visible again.
		if("".equals(content.trim())){
			setVisibility(View.GONE);
		}
	}
}
