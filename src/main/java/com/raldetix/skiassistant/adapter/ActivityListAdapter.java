/*
 * Binds each Activity from the inherited list into an item_list_activity row and reuses rows
 * through a ViewHolder kept in the row's tag. The picture loads asynchronously through the shared
 * ImageLoader with App.bigoptions, while the title, date and price are set directly.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Activity;
import com.raldetix.skiassistant.util.CommenUtil;

public class ActivityListAdapter extends MyBaseAdapter<Activity> {

	public ActivityListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder is stored as the tag; otherwise the holder is read back from the tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_activity, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Activity activity = list.get(position);
		ImageLoader.getInstance().displayImage(activity.getImageurl(),
				holder.img, App.bigoptions);
		holder.title.setText(activity.getName());
		holder.time.setText("活动日期："+activity.getActivitydate());
		// A cost of 0 shows a free label and clears the currency sign. Both branches set both
		// price and pricetag because a recycled row may still hold text from its previous item.
		if (activity.getCost().doubleValue() == 0) {
			holder.price.setText("免费");
			holder.pricetag.setText("");
		} else {
			holder.pricetag.setText("￥");
			holder.price.setText(CommenUtil.getPriceValue(activity
					.getCost()));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView title;
		TextView time;
		TextView price;
		TextView pricetag;
		public ViewHolder(View v) {
			img = (ImageView) v.findViewById(R.id.item_activity_img);
			title = (TextView) v.findViewById(R.id.item_activity_title);
			time = (TextView) v.findViewById(R.id.item_activity_time);
			price = (TextView) v.findViewById(R.id.item_activity_price);
			pricetag = (TextView) v.findViewById(R.id.item_activity_pricetag);
		}
	}
}
