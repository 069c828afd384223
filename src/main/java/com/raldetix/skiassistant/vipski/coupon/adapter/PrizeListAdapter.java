/*
 * Binds each prize to a recycled list row: image, name, place and shop, end date, and a coloured
 * state label.
 */
package com.raldetix.skiassistant.vipski.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.vipski.coupon.entity.PrizeItem;

/**
 * 我的奖品: picture, name, where to get it, last day and state.
 */
public class PrizeListAdapter extends MyBaseAdapter<PrizeItem> {
	/**
	 * Indexed by getstate: 0 is waiting, 1 is received, 2 is expired.
	 */
	private static final String[] STATES = { "待领取", "已领取", "已过期" };

	public PrizeListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled; in a reused row every field is overwritten
		// below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_prize, parent, false);
		}
		PrizeItem item = list.get(position);
		ImageLoader.getInstance().displayImage(item.getImageurl(), (ImageView) convertView.findViewById(R.id.item_prize_image), App.smalloptions);
		((TextView) convertView.findViewById(R.id.item_prize_name)).setText(item.getPrizename());
		((TextView) convertView.findViewById(R.id.item_prize_place)).setText(item.getPlacename() + " " + item.getShopname());
		((TextView) convertView.findViewById(R.id.item_prize_date)).setText("有效期至" + TimeUtil.getFormatTime(item.getEnddate(), "yyyy-MM-dd"));
		TextView state = (TextView) convertView.findViewById(R.id.item_prize_state);
		int getstate = item.getGetstate();
		// A state outside 0..2 shows an empty label instead of throwing.
		state.setText(getstate >= 0 && getstate < STATES.length ? STATES[getstate] : "");
		// Only the waiting state is shown in blue; received, expired and unknown states are grey.
		state.setTextColor(getstate == PrizeItem.STATE_WAIT_GET ? 0xff04ade5 : 0xffc6c6c6);
		return convertView;
	}
}
