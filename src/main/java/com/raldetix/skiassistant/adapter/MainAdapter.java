/*
 * Shows topic items in item_list_main rows with an icon, a name and a description, and sizes every
 * row to one seventh of the screen height.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.util.ScreenUtil;

public class MainAdapter extends MyBaseAdapter<TopicItem> {
	/**
	 * One LayoutParams instance is built in the constructor and shared by all rows. On a screen
	 * 1920 pixels tall, each row is 1920 / 7 = 274 pixels high after integer division.
	 */
	private AbsListView.LayoutParams params;

	public MainAdapter(Context context) {
		super(context);
		params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				ScreenUtil.getScreenHeight(context) / 7);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_main, null);
			// The height is set only on fresh rows; recycled rows keep the height they were given
			// here.
			convertView.setLayoutParams(params);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicItem item = list.get(position);
		// The icon loads asynchronously with App.smalloptions while the text fields are set at
		// once.
		ImageLoader.getInstance().displayImage(item.getImageurl(), holder.icon,
				App.smalloptions);
		holder.title.setText(item.getName());
		holder.desc.setText(item.getDescription());
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView desc;

		public ViewHolder(View v) {
			icon = (ImageView) v.findViewById(R.id.item_main_icon);
			title = (TextView) v.findViewById(R.id.item_main_title);
			desc = (TextView) v.findViewById(R.id.item_main_desc);
		}
	}

}
