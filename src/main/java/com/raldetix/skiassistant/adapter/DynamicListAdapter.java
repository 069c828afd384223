/*
 * Lists skier status posts with avatar, picture, name, publish time and text, plus a follow button
 * whose look comes from LocalData's set of followed skiers. One click listener serves both the
 * avatar, which opens SkierDetailActivity for that skier, and the follow button, which calls
 * follow. follow sends the toggled state through DynamicDao. On a reply with status 1 it updates
 * LocalData and refreshes the list, so setAttentioin redraws the buttons.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.SkierDetailActivity;
import com.raldetix.skiassistant.dao.DynamicDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.SkierStatus;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class DynamicListAdapter extends MyBaseAdapter<SkierStatus> {

	/**
	 * Read both in getView and in each ViewHolder constructor, so hideAtt must be called before
	 * the list first builds rows. Rows created earlier keep their click listeners.
	 */
	private boolean hideAtt;

	public DynamicListAdapter(Context context) {
		super(context);
	}

	public void hideAtt() {
		hideAtt = true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_dynamic, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SkierStatus status = list.get(position);
		// A null status returns the recycled row unchanged.
		if (status != null) {
			ImageLoader.getInstance().displayImage(status.getHeadurl(),
					holder.head, App.smalloptions);
			ImageLoader.getInstance().displayImage(status.getImageurl(),
					holder.img, App.bigoptions);
			holder.name.setText(status.getName());
			holder.time
					.setText(TimeUtil.getFormatTime(status.getPublishdate())
							+ " 发布");
			holder.content.setText(status.getStatus());
			holder.attention.setTag(position);
			holder.head.setTag(position);
			// The divider is hidden only under the last row, for example position 9 of 10 items.
			if (position == getCount() - 1) {
				holder.divide.setVisibility(View.GONE);
			} else {
				holder.divide.setVisibility(View.VISIBLE);
			}
			if (hideAtt) {
				holder.attention.setVisibility(View.GONE);
			} else {
				if (LocalData.isAttention(status.getSkierid())) {
					setAttentioin(holder.attention, true);
				} else {
					setAttentioin(holder.attention, false);
				}
			}
			System.out.println("-=====" + position);
		}
		return convertView;
	}

	private void setAttentioin(TextView attention, boolean b) {
		if (b) {
			attention.setBackgroundResource(R.drawable.attention_border0);
			attention.setTextColor(0xffc6c6c6);
			attention.setText("已关注");
		} else {
			attention.setBackgroundResource(R.drawable.attention_border1);
			attention.setTextColor(0xff04ade5);
			attention.setText("关注");
		}
	}

	class ViewHolder {
		ImageView head;
		ImageView img;
		TextView name;
		TextView time;
		TextView attention;
		TextView content;
		View divide;

		public ViewHolder(View v) {
			head = (ImageView) v.findViewById(R.id.item_dynamic_head);
			img = (ImageView) v.findViewById(R.id.item_dynamic_img);
			name = (TextView) v.findViewById(R.id.item_dynamic_name);
			time = (TextView) v.findViewById(R.id.item_dynamic_time);
			attention = (TextView) v.findViewById(R.id.item_dynamic_attention);
			content = (TextView) v.findViewById(R.id.item_dynamic_content);
			divide = v.findViewById(R.id.item_dynamic_divide);
			if (!hideAtt) {
				attention.setOnClickListener(clickListener);
				head.setOnClickListener(clickListener);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			// The position comes from the tag set in getView, so the skier matches the row's
			// current item even after recycling. The view id then chooses between opening the
			// detail screen and toggling follow.
			final int skierid = getItem(position).getSkierid();
			switch (v.getId()) {
			case R.id.item_dynamic_head:
				Bundle bundle = new Bundle();
				bundle.putInt("skierid", skierid);
				Intent intent = new Intent(context, SkierDetailActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
			case R.id.item_dynamic_attention:
				final boolean isattention = LocalData.isAttention(skierid);
				follow(skierid, isattention);
				break;
			}
		}
	};

	/**
	 * Sends 0 when the skier is already followed and 1 when not. The local follow set changes only
	 * after the server answers with status 1; any other status leaves both the state and the
	 * screen unchanged.
	 */
	public void follow(final int skierid, final boolean isattention) {

		DynamicDao.getInstance().follow(context, skierid, isattention ? 0 : 1,
				new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						switch (data.getStatus()) {
						case 1:
							if (!isattention) {
								LocalData.addAttentions(skierid);
								ToastUtil.showShortToast(context, "已添加关注");
							} else {
								LocalData.cancelAttention(skierid);
								ToastUtil.showShortToast(context, "已取消关注");
							}
							// Rebinding all rows makes every post by the same skier show the new
							// follow state.
							notifyDataSetChanged();
							break;
						}
					}
				});
	}

}
