/*
 * An abstract clickable row that inflates a layout chosen by the subclass, shows a topic item's
 * name and image, and passes taps to LoginNavigator with the bound item. The layout must contain
 * views with ids tv_btn_content and img_btn_icon, which initViews looks up. setData stores the
 * item that onClick later sends, so the item is null until setData has been called.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget.actionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.entity.TopicItem;

/**
 * 
 * 雪场自定义按钮
 * 
 */
public abstract class CustomActionButton extends LinearLayout implements
		View.OnClickListener {

	protected ImageView iconView;
	protected TextView contentText;
	protected TopicItem item;

	public CustomActionButton(Context context) {
		this(context, null);
	}

	public CustomActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getLayoutId is called from this superclass constructor, so a subclass override runs
		// before the subclass's own fields are initialized and must not depend on them.
		initViews(getLayoutId());
	}

	private void initViews(int layoutId) {
		// Passing this as the root attaches the inflated content as children of this LinearLayout.
		inflate(getContext(), layoutId, this);
		this.contentText = (TextView) findViewById(R.id.tv_btn_content);
		this.iconView = (ImageView) findViewById(R.id.img_btn_icon);
		setOnClickListener(this);
	}

	public void setData(TopicItem item) {
		this.item = item;
		this.contentText.setText(item.getName());
		// Universal Image Loader fills the icon asynchronously using the shared App.smalloptions
		// display options.
		ImageLoader.getInstance()
				.displayImage(item.getImageurl(),
						iconView, App.smalloptions);
	}

	public abstract int getLayoutId();

	/**
	 * 处理点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		LoginNavigator.navigate(getContext(), item);
	}
}
