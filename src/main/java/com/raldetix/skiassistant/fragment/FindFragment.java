/*
 * Lists "find" items fetched through FindDao in a pull-to-refresh list and opens a detail screen
 * when one is tapped. init and each pull call loadData; the list field holds the last successful
 * result and is what onItemClick reads.
 */
package com.raldetix.skiassistant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.FindDetailActivity;
import com.raldetix.skiassistant.adapter.FindListAdapter;
import com.raldetix.skiassistant.dao.FindDao;
import com.raldetix.skiassistant.entity.Find;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.alvoria.view.XListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发现界面
 */
public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private FindListAdapter findListAdapter;
	private XListView mFind_list;
	private List<Find> list;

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
		return R.layout.fragment_find;
	}

	@Override
	public void onPause() {
		super.onPause();
		mFind_list.stopRefresh();
	}

	@Override
	protected void init(View rootView) {
		mFind_list = (XListView) rootView.findViewById(R.id.find_list);
		findListAdapter = new FindListAdapter(context);
		mFind_list.setPullLoadEnable(false);
		mFind_list.setPullRefreshEnable(true);
		mFind_list.setOnItemClickListener(this);
		mFind_list.setXListViewListener(refreshListener);
		// The adapter is not attached here; it is attached on the first successful response.
		loadData();
	}

	private void loadData() {
		// 加载发现列表
		FindDao.getInstance().getFind(context, new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// A response that JsonUtils does not accept keeps the old list and hands the body
				// to JsonUtils.onfailure with the host activity.
				if (JsonUtils.issuc(response)) {
					JsonData data = new JsonData(response);
					list = data.getList(Find.class);
					findListAdapter.setList(list);
					// Setting the adapter on every success reattaches it on each refresh.
					mFind_list.setAdapter(findListAdapter);
				} else {
					JsonUtils.onfailure(getActivity(), response);
				}
				// Runs for both branches, so the refresh header stops after any successful HTTP
				// response.
				mFind_list.stopRefresh();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);

				mFind_list.stopRefresh();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// 打开详情界面
		Bundle bundle = new Bundle();
		// Indexes list by the row id, not the position, so it depends on FindListAdapter giving
		// ids that match list indexes; the item travels as fastjson text under the key "find".
		bundle.putString("find", JSON.toJSONString(list.get((int) id)));
		openActivity(FindDetailActivity.class, bundle);
	}

}
