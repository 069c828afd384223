/*
 * Lists activities loaded from ActivityDao.getList. A row tap opens ActivityDetailActivity with
 * that row's activityid. Pull-to-refresh and load-more are both disabled. The registered refresh
 * callback reloads the whole list and stops the refresh indicator, and load-more does nothing.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.ActivityListAdapter;
import com.raldetix.skiassistant.dao.ActivityDao;
import com.raldetix.skiassistant.entity.Activity;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.alvoria.view.XListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityListActivity extends BaseActivity {
	private List<Activity> list;
	private ActivityListAdapter adapter;
	private XListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitylist);
		init();
	}

	private void init() {
		listView=(XListView) findViewById(R.id.activitylist_listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter=new ActivityListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setXListViewListener(refreshListener);
		
		loadData();
	}
	
	private void loadData(){
		ActivityDao.getInstance().getList(context, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				JsonData data=new JsonData(response);
				// Each load replaces the whole list, and the adapter is given the same list
				// object.
				list=data.getDataList(Activity.class);
				adapter.setList(list);
				listView.stopRefresh();
			}
		});
	}
	
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle=new Bundle();
			// The id argument is used as the index into list, which relies on the adapter's item
			// id matching the row index.
			bundle.putInt("activityid", list.get((int)id).getActivityid());
			openActivity(ActivityDetailActivity.class,bundle);
		}
	};
	
	private XListView.IXListViewListener refreshListener=new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			loadData();
		}
		@Override
		public void onLoadMore() {
			
		}
	};
	
}
