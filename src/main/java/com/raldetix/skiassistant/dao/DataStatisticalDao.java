/*
 * Reports a share to the server's statistics with one POST carrying kind, item id and channel. The
 * channel uses the same 1 to 4 numbering that ShareApi documents.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 数据统计
 */
public class DataStatisticalDao {

	private static DataStatisticalDao instance = new DataStatisticalDao();

	private DataStatisticalDao() {
	}

	public static DataStatisticalDao getInstance() {
		return instance;
	}

	/** 分享统计：kind 1 资讯/雪场，2 活动；sharetype 1 微信 2 朋友圈 3 QQ 4 新浪 */
	public void statShare(Context context, int kind, int id, int sharetype, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("kind", kind);
		params.put("id", id);
		// sharetype starts at 1 for WeChat, so a 0-based dialog code has to be raised by one
		// first.
		params.put("sharetype", sharetype);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "stat/share", params, false, handler);
	}
}
