/*
 * Lists the user's own carpool posts, reusing the activity-list layout with paging off. Data loads
 * once in onCreate through CarpoolDao, with an empty placeholder for no results. Tapping a row
 * opens CarpoolDetailActivity with that Carpool under request code 66. On return the list reloads
 * only if the result says "isedit" is true.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.CarpoolListAdapter;
import com.raldetix.skiassistant.dao.CarpoolDao;
import com.raldetix.skiassistant.entity.Carpool;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.alvoria.view.XListView;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserCarpoolActivity extends BaseActivity {
	private LinearLayout nodata;
	private XListView listView;
	private CarpoolListAdapter adapter;
	private List<Carpool> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the activity list layout, which is why the view ids below are activitylist_*.
		setContentView(R.layout.activity_activitylist);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && requestCode == 66) {
			// "isedit" defaults to false, so a result without it leaves the list unchanged.
			boolean isedit = data.getBooleanExtra("isedit", false);
			if (isedit) {
				loadData();
			}
		}
	}

	private void init() {
		listView = (XListView) findViewById(R.id.activitylist_listview);
		nodata = (LinearLayout) findViewById(R.id.activitylist_nodata);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new CarpoolListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		loadData();
	}

	private void loadData() {
		CarpoolDao.getInstance().getMyList(context, new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (JsonUtils.issuc(response)) {
					JsonData data = new JsonData(response);
					// A null or empty list shows nodata. The list is still handed to the adapter
					// unchanged, null included.
					list = data.getDataList(Carpool.class);
					if (list == null || list.isEmpty()) {
						listView.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
					}
					adapter.setList(list);
				} else {
					JsonUtils.onfailure(UserCarpoolActivity.this, response);
				}
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			// The row id is cast to an index into the adapter's items. The Carpool is sent as a
			// Serializable "value" extra, and request code 66 is the one onActivityResult checks.
			bundle.putSerializable("value", (Serializable) adapter.getItem((int) id));
			Intent intent = new Intent(context, CarpoolDetailActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 66);
		}
	};
}
