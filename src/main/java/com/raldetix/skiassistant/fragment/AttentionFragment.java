/*
 * Shows status updates of the skiers the user follows, or a placeholder panel when the user is not
 * logged in or follows nobody. Whenever the page resumes or becomes visible, reLoadPage picks one
 * of three screens from LocalData, records it in state, and for the list screen fetches data
 * through DynamicDao; pull-to-refresh repeats that fetch. The placeholder button reports state to
 * the listener set by the host, which decides what to open.
 */
package com.raldetix.skiassistant.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.LocalData;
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
 * 关注界面
 */
public class AttentionFragment extends BaseFragment {

	private DynamicListAdapter adapter;
	private List<SkierStatus> list;
	private XListView listView;
	private LinearLayout layout;
	private ImageView image;
	private TextView text;
	private Button button;
	/**
	 * Which screen is showing: 0 for the login prompt, 1 for the empty following panel, 2 for the
	 * list; it only has a meaning once reLoadPage or loadData has run.
	 */
	private int state;
	private OnButtonClickListener buttonClickListener;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_dynamiclist_button:
				// The host listener may be unset, so a click without one does nothing.
				if (buttonClickListener != null)
					buttonClickListener.onClick(state);
				break;

			default:
				break;
			}
		}
	};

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
		return R.layout.fragment_dynamiclist;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes true whatever the pager's visibility hint says, so every resume re-reads
		// LocalData and fetches again when the list screen is chosen.
		reLoadPage(true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager can deliver the hint before init has found the views; the null check skips
		// reloading until listView exists.
		if (listView != null)
			reLoadPage(isVisibleToUser);
	}

	private void reLoadPage(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if (LocalData.reguserid == null) {

				listView.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.img_login);
				text.setText("登录后可查看关注选手列表");
				button.setText("立即登录");
				state = 0;
			} else {
				// A logged-in user with no locally known followed skiers sees the empty panel
				// without any request being made.
				if (LocalData.attentionSkiers != null
						&& LocalData.attentionSkiers.size() != 0) {
					listView.setVisibility(View.VISIBLE);
					layout.setVisibility(View.GONE);
					loadData();
					// state is set after loadData starts; if the response turns out empty,
					// onSuccess later sets it back to 1.
					state = 2;
				} else {
					listView.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.img_login);
					text.setText("还没有关注任何选手");
					button.setText("去关注");
					state = 1;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends any running pull-to-refresh so its header does not stay in the loading state while
		// paused.
		listView.stopRefresh();
	}

	@Override
	protected void init(View rootView) {
		listView = (XListView) rootView
				.findViewById(R.id.fragment_dynamiclist_list);
		layout = (LinearLayout) rootView
				.findViewById(R.id.fragment_dynamiclist_layout);
		image = (ImageView) rootView
				.findViewById(R.id.fragment_dynamiclist_image);
		text = (TextView) rootView.findViewById(R.id.fragment_dynamiclist_text);
		button = (Button) rootView
				.findViewById(R.id.fragment_dynamiclist_button);
		button.setOnClickListener(clickListener);

		// Only pull-to-refresh is enabled; onLoadMore is empty, so there is no paging.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(refreshListener);
		adapter = new DynamicListAdapter(context);
		listView.setAdapter(adapter);
	}

	private void loadData() {
		DynamicDao.getInstance().getList(context, false, new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData data = new JsonData(response);
				list = data.getList(SkierStatus.class);
				// A null or empty response switches to the empty following panel, even though
				// LocalData said the user follows skiers.
				if (list == null || list.isEmpty()) {

					listView.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					image.setImageResource(R.drawable.img_login);
					text.setText("还没有关注任何选手");
					button.setText("去关注");
					state = 1;
					listView.stopRefresh();
				} else {
					adapter.setList(list);
					listView.stopRefresh();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				listView.stopRefresh();
			}
		});
	}

	public interface OnButtonClickListener {

		public void onClick(int type);
	}

	public void setButtonClickListener(OnButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}
}
