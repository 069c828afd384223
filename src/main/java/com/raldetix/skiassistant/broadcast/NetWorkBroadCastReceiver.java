/*
 * On each broadcast it receives, asks ConnectivityManager for the active network and tells the
 * callback given at construction whether that network exists and is connected.
 */
package com.raldetix.skiassistant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化的广播接收者，注册 ConnectivityManager.CONNECTIVITY_ACTION 后把当前是否联网告诉 OnStateChange
 */
public class NetWorkBroadCastReceiver extends BroadcastReceiver {

	/**
	 * The callback is called on every broadcast without a null check, so it must be non-null.
	 */
	private OnStateChange onStateChange;

	public NetWorkBroadCastReceiver(OnStateChange onStateChange) {
		this.onStateChange = onStateChange;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, for example in airplane mode, info is null, and the callback
		// gets false.
		onStateChange.isConnection(info != null && info.isConnected());
	}

	public interface OnStateChange {
		void isConnection(boolean isconnection);
	}
}
