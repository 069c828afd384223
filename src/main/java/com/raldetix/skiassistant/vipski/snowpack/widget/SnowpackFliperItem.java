/*
 * Shows one place entry, a title and an image, inside the flipping banner, and opens that entry's
 * action when tapped. setData records the entry's position in its list and then binds the text and
 * image through the shared ImageLoader. getDataIndex lets the owning switcher work out which entry
 * comes next. A click hands the bound item's action and args to LoginNavigator.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;

public class SnowpackFliperItem extends LinearLayout implements View.OnClickListener {

	private TextView titleText;

	private ImageView image;

	/**
	 * 缓存当前绑定的数据, 用于getData
	 */
	private Snowpack.SnowpackPlaceItem data;

	/**
	 * 当前广告的数据列表的索引, 用于标识当前的Flip View Item的广告数据
	 */
	private int dataIndex = -1;

	public SnowpackFliperItem(Context context) {
		this(context, null);
	}

	public SnowpackFliperItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View rootView = inflate(getContext(), R.layout.widget_vipski_activity_flip_item, this);
		// In the layout editor the child lookups and click wiring are skipped, so titleText and
		// image stay null there.
		if (isInEditMode())
			return;

		rootView.setOnClickListener(this);
		titleText = (TextView) rootView.findViewById(R.id.switcher_item_tv);
		image = (ImageView) rootView.findViewById(R.id.switcher_item_img);
	}

	public void setData(Snowpack.SnowpackPlaceItem data, int dataIndex) {
		// The index is stored before binding, so once setData returns getDataIndex matches the
		// item on screen.
		this.dataIndex = dataIndex;
		bindData(data);
	}

	public int getDataIndex() {
		return this.dataIndex;
	}

	public Object getData() {
		return data;
	}

	private void bindData(Snowpack.SnowpackPlaceItem data) {
		this.data = data;

		titleText.setText(data.getName());
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(data.getImageurl(), image);
	}

	@Override
	public void onClick(View v) {
		// Uses the item last bound by setData.
		LoginNavigator.navigate(getContext(), this.data.getAction(), this.data.getArgs());
	}
}
