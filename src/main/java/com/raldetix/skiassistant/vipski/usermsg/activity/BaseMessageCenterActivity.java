/*
 * Ties unread-message polling to the time the screen is visible. When the user is logged in,
 * onStart registers for the update broadcast and binds MessageCenterService; the binder starts
 * polling on connect, onResume and onPause resume and pause it, and onStop stops it and releases
 * both registrations. Each broadcast carries a MsgInfo whose counts decide whether the tip shows.
 */
package com.raldetix.skiassistant.vipski.usermsg.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.usermsg.entity.MsgInfo;
import com.raldetix.skiassistant.vipski.usermsg.service.MessageCenterService;

/**
 * 显示期间（已登录时）按 Loader.msginterval 秒轮询未读消息数：每次更新回调 onMessageUpdated，
 * 当前用户（getMessageCenterType() 为其 id）有未读时 onTipShown，否则 onTipHidden。
 */
public abstract class BaseMessageCenterActivity extends BaseActivity {

	private static final String ACTION_UPDATE = "com.vipski.action.messagecenter.update";
	private MessageCenterService.UpdateBinder updateBinder;
	/**
	 * Login state captured at onStart, so onStop unregisters only what onStart registered, even if
	 * the login changed in between.
	 */
	private boolean bound;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			updateBinder = (MessageCenterService.UpdateBinder) service;
			// With no loader, the interval passed is 0.
			updateBinder.startUpdate(LocalData.loader == null ? 0 : LocalData.loader.getMsginterval());
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			updateBinder = null;
		}
	};

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MsgInfo info = (MsgInfo) intent.getSerializableExtra("data");
			onMessageUpdated();
			// The tip shows when this screen's user is the logged-in one and the comment, attitude
			// and user message counts add up to more than zero: 0 + 2 + 1 = 3 shows it.
			if (LoginChecker.isCurrentUser(getMessageCenterType())
					&& info.getCommentcount() + info.getAttitudecount() + info.getUsermsgcount() > 0) {
				onTipShown();
			} else {
				onTipHidden();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		bound = LoginChecker.isLoggedIn();
		if (bound) {
			// The receiver is registered before binding, so broadcasts from the first update
			// already have a listener.
			registerReceiver(updateReceiver, new IntentFilter(ACTION_UPDATE));
			// 每个界面一个自己的更新任务：不同的 data 让服务为每次绑定各给一个 UpdateBinder
			Intent intent = new Intent(this, MessageCenterService.class).setAction(ACTION_UPDATE)
					.setData(Uri.parse("vipski://messagecenter/" + System.identityHashCode(this)));
			bindService(intent, connection, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The binder is null until the service connects, so the first resume can do nothing;
		// polling then starts in onServiceConnected.
		if (updateBinder != null) {
			updateBinder.resumeUpdate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (updateBinder != null) {
			updateBinder.pauseUpdate();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (updateBinder != null) {
			updateBinder.stopUpdate();
			// The binder is cleared so it is not used again after unbinding.
			updateBinder = null;
		}
		if (bound) {
			unbindService(connection);
			unregisterReceiver(updateReceiver);
		}
	}

	/** 未读数刚更新（UserMsgManager 已存新值） */
	protected abstract void onMessageUpdated();

	protected abstract void onTipShown();

	protected abstract void onTipHidden();

	/** 本界面所属用户的 id */
	protected abstract int getMessageCenterType();
}
