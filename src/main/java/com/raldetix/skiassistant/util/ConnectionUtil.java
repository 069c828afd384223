/*
 * Singleton that reports whether the device is online and over which network type. init must be
 * called first with a Context so the ConnectivityManager is set. isConnection stores the active
 * NetworkInfo in a field, which getConnectionState and getConnectionName then read. It shows a
 * no-connection toast each time it finds no connected network.
 */
package com.raldetix.skiassistant.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raldetix.skiassistant.R;

/**
 * 网络信息工具类
 * 
 */
public class ConnectionUtil {
	public static final int WIFI = 1;
	public static final int MOBILE = 2;
	public static final int OFFLINE = 0;
	public static final String NO_CONNECTION = "no_connection";
	
	private static ConnectionUtil connectionUtil = new ConnectionUtil();
	private ConnectivityManager cm;
	private NetworkInfo info;
	private Context context;

	private ConnectionUtil() {
	}
	
	public static ConnectionUtil getInstance(){
		return connectionUtil;
	}
	
	public void init(Context context){
		this.context = context;
		cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 判断当前网络是否连接
	 * 
	 * @return 为true则已连接，false为断开连接
	 */
	public boolean isConnection() {
		boolean state = false;
		info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			ToastUtil.showShortToast1(context,R.string.no_connection);
		} else {
			state = true;
		}
		return state;
	}

	public int getConnectionState() {
		int state = OFFLINE;
		// When offline, isConnection has already shown the toast. Network types other than wifi or
		// mobile also stay OFFLINE (0).
		if (isConnection()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				state = WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				state = MOBILE;
			}
		}
		return state;
	}

	/**
	 * 获取当前上网方式的名字
	 * 
	 * @return 如:WIFI
	 */
	public String getConnectionName() {
		String name = NO_CONNECTION;
		if (isConnection()) {
			// Returns the platform's type name for the network, such as "WIFI".
			name = info.getTypeName();
		}
		return name;
	}

	
}
