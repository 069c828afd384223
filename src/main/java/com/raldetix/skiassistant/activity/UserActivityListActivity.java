/*
 * Lists the current user's activity bookings. Each onResume fetches the list through ActivityDao
 * and switches between the list and an empty placeholder. It then sorts the bookings newest first
 * by createdate and gives them to the adapter. Tapping a row opens UserActivityDetailActivity for
 * that booking.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.UserActivityListAdapter;
import com.raldetix.skiassistant.dao.ActivityDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.UserActivity;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.alvoria.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserActivityListActivity extends BaseActivity {
	private LinearLayout nodata;
	private XListView listView;
	private UserActivityListAdapter adapter;
	private List<UserActivity> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitylist);
		init();
	}

	private void init() {
		listView = (XListView) findViewById(R.id.activitylist_listview);
		nodata = (LinearLayout) findViewById(R.id.activitylist_nodata);
		// Pull-to-refresh and load-more are both off; refreshing comes only from onResume, so
		// returning from the detail screen after a cancel shows the new state.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new UserActivityListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	private void loadData() {
		ActivityDao.getInstance().getMyList(context, new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				if (JsonUtils.issuc(response)) {
					JsonData data=new JsonData(response);
					list = data.getList(UserActivity.class);
					// A null result is replaced by an empty list so that order() and the adapter
					// always get a list; the empty case shows nodata.
					if (list == null) {
						list = new ArrayList<UserActivity>();
					}
					if (list == null || list.isEmpty()) {
						listView.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						nodata.setVisibility(View.GONE);
					}
					adapter.setList(order(list));
				}
				else {
					JsonUtils.onfailure(UserActivityListActivity.this, response);
				}
			}
		});
	}

	/**
	 * Sorts in place, descending by createdate: for each i, any later entry with a larger date is
	 * swapped into i. Example: dates 1,3,2 become 3,1,2 at i=0 and then 3,2,1 at i=1. Returns the
	 * same object, so the field list matches the adapter's order.
	 */
	private List<UserActivity> order(List<UserActivity> list2) {
		for (int i = 0; i < list2.size(); i++) {
			for (int j = i; j < list2.size(); j++) {
				if(list2.get(i).getCreatedate()<list2.get(j).getCreatedate()){
					UserActivity userActivity=list2.get(i);
					list2.set(i, list2.get(j));
					list2.set(j, userActivity);
				}
			}
		}
		return list2;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row id is used as the index into list, the same sorted list given to the
			// adapter.
			int i=(int) id;
			Bundle bundle=new Bundle();
			bundle.putInt("activitybookid", list.get(i).getActivitybookid());
			// UserActivityDetailActivity reads only "activitybookid" from this bundle and rebuilds
			// the amounts from the loaded order.
			bundle.putString("heji", CommenUtil.getPrice(list.get(i).getActivity().getCost()));
			bundle.putString("yufu", CommenUtil.getPrice(list.get(i).getActivity().getBookcost()));
			openActivity(UserActivityDetailActivity.class, bundle);
		}
	};
}
