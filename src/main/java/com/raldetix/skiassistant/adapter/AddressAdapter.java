/*
 * Lists saved addresses in item_list_address rows and marks one chosen row and any default
 * address. setSelect stores the chosen position and refreshes the list so that getView shows the
 * check mark only on that row. The edit icon carries its row position as a tag, and the holder's
 * click listener reads it to pass that address to EditAddressActivity for a result.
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

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.EditAddressActivity;
import com.raldetix.skiassistant.entity.Address;

import java.io.Serializable;

public class AddressAdapter extends MyBaseAdapter<Address> {
	/**
	 * Position of the chosen row. The start value -1 matches no position, so no row shows the
	 * check mark until setSelect is called.
	 */
	private int select = -1;

	public AddressAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_address, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = list.get(position);
		holder.name.setText(address.getName());
		holder.tel.setText(address.getPhone());
		// County and street are joined with no separator between them.
		holder.address.setText(address.getCounty() + address.getAddress());
		// The tag is refreshed on every bind because recycled rows move to new positions, and the
		// click listener relies on it to find the current address.
		holder.edit.setTag(position);
		if (position == select) {
			holder.choose.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
			// they are chosen.
			holder.choose.setVisibility(View.INVISIBLE);
		}
		// 默认地址
		if (address.isIsdefault()) {
			holder.def.setVisibility(View.VISIBLE);
		} else {
			holder.def.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public void setSelect(int id) {
		this.select = id;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView choose;
		private TextView name;
		private TextView tel;
		private TextView def;
		private TextView address;
		private ImageView edit;

		public ViewHolder(View v) {
			choose = (ImageView) v.findViewById(R.id.item_address_choose);
			name = (TextView) v.findViewById(R.id.item_address_name);
			tel = (TextView) v.findViewById(R.id.item_address_tel);
			def = (TextView) v.findViewById(R.id.item_address_def);
			address = (TextView) v.findViewById(R.id.item_address_address);
			edit = (ImageView) v.findViewById(R.id.item_address_edit);
			edit.setOnClickListener(clickListener);
		}

		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// The address goes under the key "address". The cast below requires the adapter's
				// context to be an Activity, and the result comes back with request code 1.
				Intent intent = new Intent(context, EditAddressActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("address", (Serializable) getItem(position));
				intent.putExtras(bundle);
				((Activity) context).startActivityForResult(intent,
						1);
			}
		};

	}

}
