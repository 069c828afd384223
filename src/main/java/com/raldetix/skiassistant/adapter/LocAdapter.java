/*
 * Shows place names in item_list_city rows and colours the text of the row at the position given
 * to setSelect; the start value -1 highlights no row. Every call inflates a new row, and setSelect
 * refreshes the list.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Place;

public class LocAdapter extends MyBaseAdapter<Place> {
	private int select = -1;

	public LocAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_list_city, null);
		TextView city = (TextView) view.findViewById(R.id.item_city_text);
		Place data = list.get(position);
		city.setText(data.getName());
		if(position==select){
			city.setTextColor(0xff04ade5);
		}else{
			city.setTextColor(0xff666666);
		}
		return view;
	}

	public void setSelect(int select) {
		this.select = select;
		notifyDataSetChanged();
	}
}
