/*
 * Binds coupons into item_list_coupons rows showing the amount, the name and a validity range.
 * Rows are reused through a ViewHolder kept in the view tag, and new rows are inflated through
 * LayoutInflater.from(context) rather than the inherited inflater.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Coupon;
import com.raldetix.skiassistant.util.TimeUtil;

public class CouponAdapter extends MyBaseAdapter<Coupon> {
	private int select;
	private int type;

	public CouponAdapter(Context context) {
		super(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_coupons, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = list.get(position);
		// String concatenation turns the amount into text before it reaches setText.
		holder.price.setText("" + coupon.getAmount());
		holder.title.setText(coupon.getName());
		// The validity range is the start and end dates, each formatted by TimeUtil.getUpTime,
		// joined by a "to" character.
		holder.time.setText(TimeUtil.getUpTime(coupon.getStartdate()) + "至"
				+ TimeUtil.getUpTime(coupon.getEnddate()));
		return convertView;
	}

	class ViewHolder {
		private View line;
		private TextView tag;
		private TextView price;
		private TextView title;
		private TextView time;

		public ViewHolder(View v) {
			line = v.findViewById(R.id.item_coupons_line);
			tag = (TextView) v.findViewById(R.id.item_coupons_tag);
			price = (TextView) v.findViewById(R.id.item_coupons_price);
			title = (TextView) v.findViewById(R.id.item_coupons_title);
			time = (TextView) v.findViewById(R.id.item_coupons_time);
		}
	}
}
