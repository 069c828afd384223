package com.raldetix.skiassistant.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 分享链接
 */
public class ShareApi {

	private static ShareApi instance = new ShareApi();

	private ShareApi() {
	}

	public static ShareApi getInstance() {
		return instance;
	}

	/**
	 * Asks the server for the link of an item to share; a reply with status 1 holds it in
	 * result.shareurl. itemType 3 story and 5 ski diary (itemId = storyid), 6 ski trace (itemId =
	 * the record's start time). channel is the server's sharetype, as stat/share takes it: 1 微信,
	 * 2 朋友圈, 3 QQ, 4 新浪, i.e. the view.ShareDialog code (SHARE_WX 0 .. SHARE_SINA 3) plus one.
	 */
	public void fetchShareUrl(Context context, int itemType, long itemId, int channel, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("itemtype", itemType);
		params.put("itemid", itemId);
		params.put("sharetype", channel);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "share/url", params, false, handler);
	}
}
