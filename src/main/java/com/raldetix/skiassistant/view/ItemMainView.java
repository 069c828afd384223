/*
 * Row showing a topic's icon, name and description. setData makes the row visible, starts an image
 * load into the icon with the app's shared small-image options, and sets the name in the caller's
 * colour.
 */
package com.raldetix.skiassistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.TopicItem;

public class ItemMainView extends LinearLayout {

	private ImageView icon;
	private TextView title;
	private TextView desc;

	public ItemMainView(Context context) {
		this(context, null);
	}

	public ItemMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_itemmain, this);
		if (view != null) {
			icon = (ImageView) view.findViewById(R.id.itemmain_icon);
			title = (TextView) view.findViewById(R.id.itemmain_title);
			desc = (TextView) view.findViewById(R.id.itemmain_desc);
		}
	}

	public void setData(TopicItem data, int color) {
		// A row hidden earlier reappears as soon as it receives data.
		setVisibility(View.VISIBLE);
		// displayImage returns at once and the picture arrives later, so the texts below are set
		// before the icon shows.
		ImageLoader.getInstance().displayImage(data.getImageurl(), icon, App.smalloptions);

		title.setText(data.getName());
		title.setTextColor(color);

		desc.setText(data.getDescription());
	}
}
