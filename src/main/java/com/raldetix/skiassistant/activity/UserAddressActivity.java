/*
 * Manages the user's saved addresses in a swipe-menu list loaded through AddressDao. Swiping a row
 * reveals one delete item. Tapping a row opens EditAddressActivity with that Address, and the add
 * button opens the same screen without one. Both edit paths use request code 1, and the list
 * reloads when such a result returns with an Intent. A delete removes the row locally only after
 * the server reports status 1.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenu;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuCreator;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuItem;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuListView;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.UserAddressAdapter;
import com.raldetix.skiassistant.dao.AddressDao;
import com.raldetix.skiassistant.entity.Address;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ResponseHandler;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的地址
 */
public class UserAddressActivity extends BaseActivity {
	private SwipeMenuListView listView;
	private LinearLayout add;
	private UserAddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaddress);
		add = (LinearLayout) findViewById(R.id.useraddress_add);
		listView = (SwipeMenuListView) findViewById(R.id.myaddress_listview);
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(menuListener);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new UserAddressAdapter(this);
		listView.setAdapter(adapter);
		add.setOnClickListener(clickListener);
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked: any result for request 1 that carries an Intent triggers
		// a reload, and a result without an Intent leaves the list as it is.
		if (data!=null && requestCode == 1) {
			loadData();
		}
	}

	private void loadData() {
		AddressDao.getInstance().getAddressList(this, new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData data = new JsonData(response);
				// Only status 1 replaces the adapter's list. Any other status leaves the current
				// rows in place and shows no message.
				if (data.getStatus() == 1) {
					List<Address> list = data.getList(Address.class);
					adapter.setList(list);
				}
			}
		});
	}

	// 添加
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Uses request code 1, the code onActivityResult matches to reload after an add.
			openActivityForResult(EditAddressActivity.class, 1);
		}
	};
	/**
	 * 删除
	 */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// Builds one delete item per row, with a fixed blue background, white title and a
			// width taken from the x148 dimension resource.
			SwipeMenuItem deleteItem = new SwipeMenuItem(context);
			deleteItem
					.setBackground(new ColorDrawable(Color.rgb(0x04, 0xad, 0xe5)));
			deleteItem
					.setTitle(getResources().getString(R.string.delete));
			deleteItem.setTitleColor(Color.WHITE);
			deleteItem.setTitleSize(20);
			int width=getResources().getDimensionPixelSize(R.dimen.x148);
			deleteItem.setWidth(width);
			menu.addMenuItem(deleteItem);
		}
	};
	/**
	 * 点击删除
	 */
	private SwipeMenuListView.OnMenuItemClickListener menuListener = new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(final int position, SwipeMenu menu,
				int index) {
			// The position indexes the adapter's rows, and the server delete is keyed by that
			// row's useraddressid.
			int useraddressid= ((Address) adapter.getItem(position)).getUseraddressid();
			delete(useraddressid,position);
			return true;
		}
	};
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent=new Intent(context
					, EditAddressActivity.class);
			Bundle bundle=new Bundle();
			// The cast requires Address to be Serializable, otherwise it throws
			// ClassCastException. The edit screen returns under request code 1, like the add path.
			bundle.putSerializable("address", (Serializable) adapter.getItem(position));
			intent.putExtras(bundle);
			startActivityForResult(intent, 1);
		}
	};
	
	/**
	 * The position is captured when the menu is tapped and used to remove the row only after a
	 * status-1 reply; other replies leave the list unchanged.
	 */
	private void delete(int useraddressid, final int position) {
		AddressDao.getInstance().deleteAddress(this, useraddressid, new ResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData data = new JsonData(response);
				if (data.getStatus() == 1) {
					adapter.remove(position);
				}
			}
		});
	}
}
