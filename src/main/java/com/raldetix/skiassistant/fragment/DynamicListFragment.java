/*
 * Shows the full feed of skier status updates in a pull-to-refresh list. init fetches once through
 * DynamicDao, and each pull repeats the request, replacing the adapter's whole list with the
 * response.
 */
package com.raldetix.skiassistant.fragment;

import android.view.View;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.DynamicListAdapter;
import com.raldetix.skiassistant.dao.DynamicDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.SkierStatus;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.alvoria.view.XListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 动态列表界面
 */
public class DynamicListFragment extends BaseFragment {

	private DynamicListAdapter adapter;
	private List<SkierStatus> list;
	private XListView listView;

	private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			loadData();
		}

		@Override
		public void onLoadMore() {
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.fragment_skilist;
	}

	@Override
	public void onPause() {
		super.onPause();
		listView.stopRefresh();
	}

	@Override
	protected void init(View rootView) {
		listView = (XListView) rootView
				.findViewById(R.id.fragment_dynamiclist_list);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(refreshListener);
		adapter = new DynamicListAdapter(context);
		listView.setAdapter(adapter);
		// Loads once the adapter is attached; the request passes true where AttentionFragment
		// passes false.
		loadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// adapter is null until init runs, so an early visibility hint is ignored; after that the
		// rows are redrawn each time the tab is shown.
		if (isVisibleToUser && adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void loadData() {
		DynamicDao.getInstance().getList(context, true, new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData data = new JsonData(response);
				list = data.getList(SkierStatus.class);
				// The parsed list goes to the adapter as it is, with no empty-state panel, unlike
				// AttentionFragment.
				adapter.setList(list);
				listView.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// Stopping the refresh here too keeps the header from staying in its loading state
				// after a failed request.
				listView.stopRefresh();
			}
		});
	}
}
