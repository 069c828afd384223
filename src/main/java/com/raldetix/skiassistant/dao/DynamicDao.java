/*
 * Reads the player dynamics, the list of players and one player's detail with GETs, and follows or
 * unfollows a player with a POST, all through LoadDataUtil's shared instance.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 选手动态与关注
 */
public class DynamicDao {

	private static DynamicDao instance = new DynamicDao();

	private DynamicDao() {
	}

	public static DynamicDao getInstance() {
		return instance;
	}

	/** all 为 true 取全部动态，false 取关注选手的动态 */
	public void getList(Context context, boolean all, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The boolean goes as a number: true gives all=1 and false gives all=0.
		params.put("all", all ? 1 : 0);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "dynamic/list", params, false, handler);
	}

	public void getPlayerList(Context context, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "dynamic/players", null, false, handler);
	}

	public void getPlayerDetail(Context context, int skierid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("skierid", skierid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "dynamic/detail", params, false, handler);
	}

	/** op 1 关注，0 取消关注 */
	public void follow(Context context, int skierid, int op, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("skierid", skierid);
		// op is sent as passed, so values other than 1 and 0 reach the server unchanged.
		params.put("op", op);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "dynamic/follow", params, false, handler);
	}
}
