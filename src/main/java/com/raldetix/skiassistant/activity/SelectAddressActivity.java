/*
 * Loads the user's delivery addresses from the server, marks the one whose id came in the
 * "selectid" extra, and returns the tapped address to the caller under "address" with RESULT_OK.
 * The add button opens EditAddressActivity with request code 1. When that screen returns an
 * Intent, the list is fetched again, and the selected mark is applied again after the reload.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.AddressAdapter;
import com.raldetix.skiassistant.dao.AddressDao;
import com.raldetix.skiassistant.entity.Address;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择收货地址：extra selectid 为当前地址，选中的地址以 "address" 返回
 */
public class SelectAddressActivity extends BaseActivity {

	private ListView listView;
	private AddressAdapter adapter;
	private int selectid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectaddress);
		// If the extra is absent, selectid is 0, so no row is marked unless some address has id 0.
		selectid = getIntent().getIntExtra("selectid", 0);
		listView = (ListView) findViewById(R.id.selectaddress_listview);
		adapter = new AddressAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes the adapter's current list, so a tap returns the Address
				// from the most recent successful load.
				intent.putExtra("address", adapter.getItem(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.selectaddress_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 与地址行的编辑按钮相同，返回后刷新
				openActivityForResult(EditAddressActivity.class, 1);
			}
		});
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with a non-null Intent reloads; a return that carries no Intent
		// leaves the rows as they are.
		if (data != null && requestCode == 1) {
			loadData();
		}
	}

	private void loadData() {
		AddressDao.getInstance().getAddressList(this, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JsonData data = new JsonData(response);
				// Any status other than 1 leaves the previously shown rows untouched.
				if (data.getStatus() == 1) {
					List<Address> list = data.getList(Address.class);
					adapter.setList(list);
					// The loop does not stop at the first match. For ids [3, 7, 5] with selectid
					// 7, it calls setSelect(1); if several rows matched, setSelect would run once
					// for each, last match last.
					for (int i = 0; i < adapter.getCount(); i++) {
						if (adapter.getItem(i).getUseraddressid() == selectid) {
							adapter.setSelect(i);
						}
					}
				}
			}
		});
	}
}
