/*
 * Fetches the discovery list with one GET to find/list that carries no parameters.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 发现（资讯）
 */
public class FindDao {

	private static FindDao instance = new FindDao();

	private FindDao() {
	}

	public static FindDao getInstance() {
		return instance;
	}

	public void getFind(Context context, ResponseHandler handler) {
		// No params are built, so null goes in their place.
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "find/list", null, false, handler);
	}
}
