/*
 * Fetches the startup session and config data and the home page's banners and icons, each with a
 * GET without parameters through LoadDataUtil.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 启动数据与首页内容
 */
public class CommonDao {

	private static CommonDao instance = new CommonDao();

	private CommonDao() {
	}

	public static CommonDao getInstance() {
		return instance;
	}

	/** 会话与配置（Loader），含关注的选手和报名的活动 */
	public void load(Context context, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "common/load", null, false, handler);
	}

	/** 首页轮播图和图标 */
	public void getIndex(Context context, ResponseHandler handler) {
		// Like load, it passes null params, so the reply depends only on the session that
		// LoadDataUtil's requests carry.
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "common/index", null, false, handler);
	}
}
