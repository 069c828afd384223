/*
 * Asks the server for a Ping++ charge to pay for an activity sign-up or a ticket/card order. It
 * does this with one POST carrying the kind, the record id and the payment channel; the charge
 * comes back in the reply's result.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 支付：向服务器取 Ping++ 支付凭据（charge），结果在 result 中
 */
public class PayDao {

	private static PayDao instance = new PayDao();

	private PayDao() {
	}

	public static PayDao getInstance() {
		return instance;
	}

	/** kind：1 活动报名，2 雪票/雪卡订单；channel：alipay、wx、upacp */
	public void pay(Context context, int kind, int id, String channel, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("kind", kind);
		// id names the record of the given kind; it is sent as an int with no check against kind.
		params.put("id", id);
		params.put("channel", channel);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "pay/charge", params, true, handler);
	}
}
