/*
 * Shows the stored ski trace records as an expandable list with a swipe-to-delete item on each row
 * and tap-through to a detail screen. loadData refreshes and reads the records on a worker thread,
 * stores them in groups, then signals handler, which runs on the main thread and either shows the
 * empty view or passes groups to the adapter through refreshList. Deleting a record, or the detail
 * screen returning RESULT_OK, calls loadData again, so the list is rebuilt from the store after
 * each change.
 */
package com.raldetix.skiassistant.vipski.skitrace.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.vipski.skitrace.adapter.SkiTraceHistoryAdapter;
import com.raldetix.skiassistant.vipski.skitrace.api.SkiTraceApi;
import com.raldetix.skiassistant.vipski.skitrace.db.RecordStore;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.widget.ListViewEmptyView;
import com.pelvalio.swipe_menu_lib.expandablelistview.SwipeMenuExpandableCreator;
import com.pelvalio.swipe_menu_lib.expandablelistview.SwipeMenuExpandableListView;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenu;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuItem;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SkiTraceHistoryListActivity extends BaseActivity {
	/**
	 * Request code given to the detail screen; onActivityResult reloads only when this code comes
	 * back with RESULT_OK.
	 */
	private static final int REQUEST_REFRESH_TRACE = 0;
	private ListViewEmptyView emptyView;
	private SwipeMenuExpandableListView listView;
	private SkiTraceHistoryAdapter adapter;
	/**
	 * Latest result of RecordStore.getRecordGroups; written by the loader thread in loadData and
	 * read by handler and refreshList.
	 */
	private List<RecordStore.RecordGroup> groups;
	private RelativeLayout progressBar;
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * on the UI thread; the message's contents are ignored and it only signals that groups is
	 * ready.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An empty result gets a fresh adapter over the empty list so rows from an earlier
			// load disappear; since adapter is then non-null, a later non-empty load goes through
			// setData and does not re-expand groups.
			if (groups.size() == 0) {
				progressBar.setVisibility(View.INVISIBLE);
				emptyView.setVisibility(View.VISIBLE);
				adapter = new SkiTraceHistoryAdapter(context, groups);
				listView.setAdapter(adapter);
			} else {
				emptyView.setVisibility(View.GONE);
				progressBar.setVisibility(View.INVISIBLE);
				refreshList();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ski_trace_history_list_layout);
		initViews();
		setListeners();
		// Must come after initViews, because loadData shows progressBar and the handler later uses
		// listView and emptyView.
		loadData();
	}

	private void setListeners() {
		// swipe menu "delete": remove the record remotely and locally, then reload
		listView.setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
			@Override
			public boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index) {
				// Group rows also get a delete menu, but a negative child position means no record
				// sits under the swipe, so nothing is deleted.
				if (childPosition < 0) {
					return false;
				}
				Record record = (Record) adapter.getChild(groupPosition, childPosition);
				// The server delete is keyed by the record's start time; its response is ignored,
				// and the local delete and reload below run without waiting for it.
				SkiTraceApi.getInstance().deleteRecord(context, Long.valueOf(record.getStartTime()), new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					}
				});
				RecordStore.deleteRecord(record.getStartTime());
				Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
				loadData();
				return false;
			}

		});
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group clicks, so tapping a header never collapses or
				// expands it.
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Reads from the adapter, which holds the list currently displayed.
				Record record = (Record) adapter.getChild(groupPosition, childPosition);
				SkiTraceDetailActivity.startForResult(SkiTraceHistoryListActivity.this, record, REQUEST_REFRESH_TRACE);
				return false;
			}
		});
	}

	/**
	 * Each call starts a new thread that runs checkRecords, then updateRecords, then
	 * getRecordGroups, in that order, before signalling the handler.
	 */
	private void loadData() {
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				RecordStore.checkRecords();
				RecordStore.updateRecords();
				groups = RecordStore.getRecordGroups();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void initViews() {
		listView = (SwipeMenuExpandableListView) findViewById(R.id.listview);
		listView.setmMenuStickTo(1);
		listView.setMenuCreator(menuCreator);
		emptyView = (ListViewEmptyView) findViewById(R.id.nomore);
		progressBar = (RelativeLayout) findViewById(R.id.progressBar);
	}

	private void refreshList() {
		// The first non-empty load creates the adapter and expands each group; later loads reuse
		// it and only swap in the new data.
		if (adapter == null) {
			adapter = new SkiTraceHistoryAdapter(context, groups);
			listView.setAdapter(adapter);
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				listView.expandGroup(i);
			}
		} else {
			adapter.setData(groups);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Group and child rows get the same single delete item from createMenu.
	 */
	private SwipeMenuExpandableCreator menuCreator = new SwipeMenuExpandableCreator() {

		@Override
		public void createGroup(SwipeMenu menu) {
			createMenu(menu);
		}

		@Override
		public void createChild(SwipeMenu menu) {
			createMenu(menu);
		}
	};

	/**
	 * Adds one red delete item whose width and title size are given in dip and converted to
	 * pixels; its click is handled by the listener set in setListeners.
	 */
	private void createMenu(SwipeMenu menu) {
		// create "delete" item
		SwipeMenuItem deleteItem = new SwipeMenuItem(this);
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.RED));
		// set item width
		deleteItem.setWidth(ScreenUtil.dip2px(this, 95));
		// set item title
		deleteItem.setTitle(R.string.delete);
		// set item title fontsize
		deleteItem.setTitleSize(ScreenUtil.dip2px(this, 6));
		// set item title font color
		deleteItem.setTitleColor(Color.WHITE);
		// add to menu
		menu.addMenuItem(deleteItem);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REFRESH_TRACE && resultCode == RESULT_OK) {
			loadData();
		}
	}
}
