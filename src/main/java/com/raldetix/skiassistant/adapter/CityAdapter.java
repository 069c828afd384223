/*
 * Shows area names in item_list_city rows, with separate highlights for the selected position and
 * the pressed position; each setter stores its position and refreshes the list. Selection changes
 * the text colour and pressing changes the text background, so one row can show both at once.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.AreaInfo;

public class CityAdapter extends MyBaseAdapter<AreaInfo> {
	/** 选中的位置 */
	private int selected = -1;
	/** 按下的位置 */
	private int pressed = -1;

	public CityAdapter(Context context) {
		super(context);
	}

	/**
	 * 设置选中的位置
	 * 
	 * @param selected
	 */
	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	/**
	 * 设置按下的位置
	 * 
	 * @param pressed
	 */
	public void setPressed(int pressed) {
		this.pressed = pressed;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are not reused: every call inflates a fresh row, so the colours set below fully
		// define its look.
		View view = inflater.inflate(R.layout.item_list_city, null);
		TextView city = (TextView) view.findViewById(R.id.item_city_text);
		AreaInfo city_data = list.get(position);
		city.setText(city_data.getAreaname());
		if (position == this.selected) {
			city.setTextColor(0xff04ade5);
		} else {
			city.setTextColor(0xff666666);
		}
		if (position == this.pressed) {
			city.setBackgroundColor(0xfff0f0f0);
		} else {
			city.setBackgroundColor(0xffffffff);
		}

		view.setBackgroundColor(0xffffffff);

		return view;
	}

}
