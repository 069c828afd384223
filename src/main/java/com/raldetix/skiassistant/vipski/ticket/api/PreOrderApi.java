package com.raldetix.skiassistant.vipski.ticket.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 预约出票
 */
public class PreOrderApi {

	private static PreOrderApi instance = new PreOrderApi();

	private PreOrderApi() {
	}

	public static PreOrderApi getInstance() {
		return instance;
	}

	/**
	 * Books the day the paid order's tickets are picked up; time is "yyyy-MM-dd HH:mm". result is
	 * the message to show, on a refusal as well. GET, so the handler's onFinish runs.
	 */
	public void submitPreorder(Context context, int orderId, String time, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("ticketorderid", orderId);
		params.put("time", time);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "ticket/preorder", params, true, handler);
	}
}
