/*
 * Shows a pull-to-refresh list of skiers loaded from the server and opens a detail screen for the
 * tapped skier. init sets up the XListView with the adapter, the refresh listener and the click
 * listener, then calls loadData. loadData asks DynamicDao for the player list, parses the JSON
 * response into Skier objects, keeps them in the list field and hands them to the adapter. A pull
 * refresh runs loadData again. Success and failure both stop the refresh indicator.
 */
package com.raldetix.skiassistant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.SkierDetailActivity;
import com.raldetix.skiassistant.adapter.PlayerListAdapter;
import com.raldetix.skiassistant.dao.DynamicDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Skier;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.alvoria.view.XListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PlayerListFragment
 * @Description: 比赛动态
 */
public class PlayerListFragment extends BaseFragment {
	private XListView listView;
	private PlayerListAdapter adapter;
	/**
	 * Holds the skiers from the latest successful load. The click listener indexes into this same
	 * list.
	 */
	private List<Skier> list;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// The row id, cast to int, is the index into the list. Only that skier's id is passed
			// on, under the key "skierid".
			bundle.putInt("skierid", list.get((int) id).getSkierid());
			openActivity(SkierDetailActivity.class, bundle);
		}
	};
	private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			loadData();
		}

		// Pull-to-load-more is switched off in init, so nothing calls for more pages here.
		@Override
		public void onLoadMore() {

		}
	};

	@Override
	protected int getLayout() {
		return R.layout.fragment_skilist;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stops any refresh animation still showing when the fragment resumes.
		listView.stopRefresh();
	}

	/**
	 * 自动刷新页面，在每次切换到该页面都会自动调用该方法
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// adapter is only set in init, so the null check covers visibility changes that arrive
		// before the view is built.
		if (isVisibleToUser && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void init(View rootView) {
		listView = (XListView) rootView.findViewById(R.id.fragment_dynamiclist_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(refreshListener);
		adapter = new PlayerListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// The first load happens here. Later loads come only from pull-to-refresh.
		loadData();
	}

	private void loadData() {
		DynamicDao.getInstance().getPlayerList(context, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JsonData data = new JsonData(response);
				list = data.getList(Skier.class);
				adapter.setList(list);
				listView.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listView.stopRefresh();
			}
		});
	}
}
