/*
 * Renders the user's addresses. Each inflated row keeps a ViewHolder in its tag so the four
 * TextViews are looked up only once. Each row shows the name, the phone, the county followed by
 * the street address, and a default marker only on the default address.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Address;

/**
 * 我的地址列表
 */
public class UserAddressAdapter extends MyBaseAdapter<Address> {

	public UserAddressAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// With a null parent, the layout_* attributes of the row's root view are not applied.
			convertView = inflater.inflate(R.layout.item_list_useraddress, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view always carries a holder, because every view this adapter inflates
			// gets one set as its tag.
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = list.get(position);
		holder.name.setText(address.getName());
		holder.tel.setText(address.getPhone());
		// The two strings are joined with no separator: "Haidian" and "No. 1 Road" give
		// "HaidianNo. 1 Road", and a null part shows as "null".
		holder.address.setText(address.getCounty() + address.getAddress());
		// GONE collapses the marker's space, and it also clears the marker on a recycled row that
		// last showed a default address.
		holder.def.setVisibility(address.isIsdefault() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView name, tel, def, address;

		public ViewHolder(View v) {
			name = (TextView) v.findViewById(R.id.item_useraddress_name);
			tel = (TextView) v.findViewById(R.id.item_useraddress_tel);
			def = (TextView) v.findViewById(R.id.item_useraddress_def);
			address = (TextView) v.findViewById(R.id.item_useraddress_address);
		}
	}
}
