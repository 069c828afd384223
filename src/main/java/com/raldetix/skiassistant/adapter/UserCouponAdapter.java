/*
 * Renders Coupon rows showing the amount, the name and a date range built from TimeUtil.getUpTime
 * on the start and end dates joined by "至". The value given to setType switches the look of the
 * whole list: type 1 greys the line, tag and price and shows a stamp image chosen by coupon state,
 * and any other type hides the stamp. Rows already drawn keep their look until they are bound
 * again after setType.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Coupon;
import com.raldetix.skiassistant.util.TimeUtil;

/**
 * @类描述： 用户优惠券
 */
public class UserCouponAdapter extends MyBaseAdapter<Coupon> {

	public UserCouponAdapter(Context context) {
		super(context);
	}

	/**
	 * Starts at 0 until setType is called, which takes the branch that hides the stamp.
	 */
	private int type;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater minflater = LayoutInflater.from(context);
			convertView = minflater.inflate(R.layout.item_list_coupons_user,
					null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Coupon coupon = list.get(position);
		// The amount is joined with "" so that setText gets text, not a resource id.
		viewHolder.price.setText(coupon.getAmount() + "");
		viewHolder.title.setText(coupon.getName());
		viewHolder.time.setText(TimeUtil.getUpTime(coupon.getStartdate()) + "至"
				+ TimeUtil.getUpTime(coupon.getEnddate()));
		if (type == 1) {
			viewHolder.image.setVisibility(View.VISIBLE);
			viewHolder.line.setBackgroundResource(R.drawable.coupon_img_gray);
			viewHolder.tag.setTextColor(0xffc6c6c6);
			viewHolder.price.setTextColor(0xffc6c6c6);
			
			// Coupon state 2 shows coupon_img_use and state 3 shows coupon_img_expired; the stamp
			// was made visible just above, so this only picks its image.
			if (coupon.getCouponstate() == 2) {
				viewHolder.image.setImageResource(R.drawable.coupon_img_use);
			} else if (coupon.getCouponstate() == 3) {
				viewHolder.image.setImageResource(R.drawable.coupon_img_expired);
			}
		} else {
			viewHolder.image.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHolder {
		private View line;
		private TextView tag, price, title, time;
		private ImageView image;

		public ViewHolder(View view) {
			line = view.findViewById(R.id.item_coupons_line);
			tag = (TextView) view.findViewById(R.id.item_coupons_tag);
			price = (TextView) view.findViewById(R.id.item_coupons_price);
			title = (TextView) view.findViewById(R.id.item_coupons_title);
			time = (TextView) view.findViewById(R.id.item_coupons_time);
			image = (ImageView) view.findViewById(R.id.item_coupons_iamge);
		}
	}
}
