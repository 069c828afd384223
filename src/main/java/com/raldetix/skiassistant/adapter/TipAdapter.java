/*
 * Shows each AMap search tip as a row with its name and district, taken from the rows
 * MyBaseAdapter holds.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.raldetix.skiassistant.R;

/**
 * 地址搜索的提示：名称和所在区域
 */
public class TipAdapter extends MyBaseAdapter<Tip> {

	public TipAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; both texts are overwritten, so no old tip remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_tip, parent, false);
		}
		Tip tip = list.get(position);
		((TextView) convertView.findViewById(R.id.item_tip_name)).setText(tip.getName());
		((TextView) convertView.findViewById(R.id.item_tip_district)).setText(tip.getDistrict());
		return convertView;
	}
}
