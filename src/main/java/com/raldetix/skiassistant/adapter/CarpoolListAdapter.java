/*
 * Shows carpool trips in item_list_carpool rows: the poster's avatar, name and sex icon, the kind
 * of trip with a seat or passenger count, the publish time, the travel window, the route and the
 * station. The edit icon appears only for trips posted by the signed-in user in
 * LocalData.reguserid whose start time has not yet passed. Pressing it sends the trip to
 * CarpoolEditActivity for a result. The row position is kept on the edit icon's tag so that the
 * holder's listener can find the current trip after the row has been recycled.
 */
package com.raldetix.skiassistant.adapter;

import android.app.Activity;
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
import com.raldetix.skiassistant.activity.CarpoolEditActivity;
import com.raldetix.skiassistant.entity.Carpool;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.widget.CircleImageView;

import java.io.Serializable;

public class CarpoolListAdapter extends MyBaseAdapter<Carpool> {
	public CarpoolListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_carpool, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Carpool carpool = list.get(position);
		ImageLoader.getInstance().displayImage(carpool.getHeadurl(),
				holder.head, App.headoptions);
		holder.name.setText(carpool.getUsername());
		// Sex arrives as a string. "false" shows the man icon, "true" shows the woman icon, and
		// any other value, null included, hides the icon. equals is called on the literal, so a
		// null sex does not throw.
		if ("false".equals(carpool.getSex())) {
			holder.sex.setVisibility(View.VISIBLE);
			holder.sex.setImageResource(R.drawable.man_icon);
		} else if ("true".equals(carpool.getSex())) {
			holder.sex.setVisibility(View.VISIBLE);
			holder.sex.setImageResource(R.drawable.woman_icon);
		} else {
			holder.sex.setVisibility(View.GONE);
		}
		// Type 1 shows the find-people icon and a seat count, so num 3 gives "3座". Any other type
		// shows the hitchhiking icon and a head count such as "3人". Each branch sets the
		// visibility of both labels because rows are reused.
		if (carpool.getType() == 1) {
			holder.type.setImageResource(R.drawable.findpeople_icon);
			holder.renshu.setVisibility(View.GONE);
			holder.zuowei.setVisibility(View.VISIBLE);
			holder.seat.setText(carpool.getNum() + "座");
		} else {
			holder.type.setImageResource(R.drawable.hitchhiking_icon);
			holder.zuowei.setVisibility(View.GONE);
			holder.renshu.setVisibility(View.VISIBLE);
			holder.seat.setText(carpool.getNum() + "人");
		}
		// With no signed-in user the edit icon stays hidden. Otherwise it shows only when the
		// trip's reguserid matches the local one.
		if (LocalData.reguserid != null) {
			if (carpool.getReguserid() == LocalData.reguserid) {
				holder.edit.setVisibility(View.VISIBLE);
			} else {
				holder.edit.setVisibility(View.GONE);
			}
		} else {
			holder.edit.setVisibility(View.GONE);
		}
		holder.edit.setTag(position);
		holder.publishtime.setText(TimeUtil.getFormatTime(carpool
				.getPublishdate()));
		// The travel window is the start date and the return date joined by a dash, each formatted
		// as month, day, hour and minute.
		holder.time.setText(TimeUtil.getFormatTime(carpool.getStartdate(),
				"MM月dd日 HH:mm")
				+ "——"
				+ TimeUtil.getFormatTime(carpool.getReturndate(),
						"MM月dd日 HH:mm"));
		holder.location.setText("从 " + carpool.getStartname() + " 到 "
				+ carpool.getEndname());
		holder.station.setText(carpool.getStation());
		// This check must come after the ownership check above. A trip whose start time, in epoch
		// milliseconds, is earlier than now shows the gq label and hides the edit icon even for
		// its owner. A start time one second before the current time already counts as past.
		if (carpool.getStartdate() < System.currentTimeMillis()) {
			holder.gq.setVisibility(View.VISIBLE);
			holder.edit.setVisibility(View.GONE);
		} else {
			holder.gq.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		private CircleImageView head;
		private TextView name;
		private TextView publishtime;
		private ImageView sex;
		private ImageView type;
		private TextView gq;
		private ImageView edit;
		private TextView time;
		private TextView location;
		private TextView station;
		private TextView zuowei;
		private TextView renshu;
		private TextView seat;

		public ViewHolder(View v) {
			head = (CircleImageView) v.findViewById(R.id.item_carpool_head);
			name = (TextView) v.findViewById(R.id.item_carpool_name);
			publishtime = (TextView) v
					.findViewById(R.id.item_carpool_publishtime);
			sex = (ImageView) v.findViewById(R.id.item_carpool_sex);
			type = (ImageView) v.findViewById(R.id.item_carpool_type);
			gq = (TextView) v.findViewById(R.id.item_carpool_gq);
			edit = (ImageView) v.findViewById(R.id.item_carpool_edit);
			time = (TextView) v.findViewById(R.id.item_carpool_time);
			location = (TextView) v.findViewById(R.id.item_carpool_location);
			station = (TextView) v.findViewById(R.id.item_carpool_station);
			zuowei = (TextView) v.findViewById(R.id.item_carpool_zuowei);
			renshu = (TextView) v.findViewById(R.id.item_carpool_renshu);
			seat = (TextView) v.findViewById(R.id.item_carpool_seat);
			edit.setOnClickListener(clickListener);
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				Bundle bundle = new Bundle();
				// The trip is passed under the key "value". The context must be an Activity, and
				// the result returns with request code 66, the code UserCarpoolActivity reloads on.
				bundle.putSerializable("value", (Serializable) getItem(position));
				Intent intent = new Intent(context, CarpoolEditActivity.class);
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent,
						66);
			}
		};

	}

}
