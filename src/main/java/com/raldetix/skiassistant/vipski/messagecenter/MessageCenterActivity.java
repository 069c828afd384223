/*
 * Lists private-message threads loaded through MessageCenterService. The activity binds to the
 * service, asks for the first page once connected, and gets results back as broadcasts. On
 * returning to the screen it requests records newer than the top one and puts them in front;
 * tapping a row opens the chat with that user. The receiver and the binding are released in
 * onDestroy.
 */
package com.raldetix.skiassistant.vipski.messagecenter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.vipski.storyuser.view.CommonTopView;
import com.raldetix.skiassistant.vipski.usermsg.activity.ChatActivity;
import com.raldetix.skiassistant.vipski.usermsg.adapter.MsgRecordAdapter;
import com.raldetix.skiassistant.vipski.usermsg.entity.MsgRecord;
import com.raldetix.skiassistant.vipski.usermsg.service.MessageCenterService;
import com.raldetix.skiassistant.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的私信：记录由 MessageCenterService 加载（新的在前），回到界面时补上新来的；点一条进入与对方的私信。
 */
public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Action of the success broadcast, also set as the action of the bind intent.
	 */
	private static final String ACTION_SUCCESS = "com.vipski.action.dialog.loadrecord.success";
	/**
	 * Page size for both the first load and the refresh.
	 */
	private static final int PAGE = 50;
	/**
	 * Null until the service connects and again after it disconnects; onRestart and onDestroy
	 * check it.
	 */
	private MessageCenterService.LoadRecordBinder binder;
	private MsgRecordAdapter adapter;
	/** 下一个结果是补新记录（加在前面）而不是第一页 */
	private boolean refreshing;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (MessageCenterService.LoadRecordBinder) service;
			// The first page can only be requested once the binder exists, which is why onCreate
			// does not load.
			binder.loadRecords(PAGE, 0);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}
	};

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other registered action is the fail broadcast, reported with the generic failure
			// message.
			if (!ACTION_SUCCESS.equals(intent.getAction())) {
				JsonUtils.onfailure(context);
				return;
			}
			JsonData data = (JsonData) intent.getSerializableExtra("data");
			List<MsgRecord> records = data.getList(MsgRecord.class);
			// When the data gives no record list, its message is shown in a dialog and the list
			// stays unchanged.
			if (records == null) {
				new AlertDialog(context, data.getMsg()).show();
			} else if (refreshing) {
				records.addAll(adapter.getList());
				adapter.setList(records);
			} else {
				adapter.setList(new ArrayList<>(records));
			}
			// Cleared after every result, including the dialog case, so the next result replaces
			// the list again.
			refreshing = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		((CommonTopView) findViewById(R.id.toolbar)).setTitleText("我的私信");
		ListView listView = (ListView) findViewById(R.id.msg_list);
		listView.setEmptyView(findViewById(R.id.msg_empty));
		adapter = new MsgRecordAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		IntentFilter filter = new IntentFilter(ACTION_SUCCESS);
		filter.addAction("com.vipski.action.dialog.loadrecord.fail");
		// The receiver is registered before binding, so the first page's broadcast cannot go
		// unheard.
		registerReceiver(receiver, filter);
		bindService(new Intent(this, MessageCenterService.class).setAction(ACTION_SUCCESS), connection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从私信回来：补上比最新一条更新的记录
		if (binder != null && !adapter.isEmpty()) {
			// Only reached after a first result: with an empty list there is no newest id to load
			// after.
			refreshing = true;
			binder.loadPage(0, PAGE, adapter.getItem(0).getId());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running load before unbinding and unregistering.
		if (binder != null) {
			binder.cancelLoad();
		}
		unbindService(connection);
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgRecord record = adapter.getItem(position);
		ChatActivity.start(context, record.getReguserid(), record.getUsername());
	}
}
