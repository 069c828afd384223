package com.raldetix.skiassistant.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 订单支付后的出票与红包信息
 */
public class CouponApi {

	private static CouponApi instance = new CouponApi();

	private CouponApi() {
	}

	public static CouponApi getInstance() {
		return instance;
	}

	/**
	 * A paid order: result = TicketOrderBean {get (1 = pickup day still to book), code, couponcount,
	 * shareurl, getdesc}. Status 0 while the payment is not confirmed yet.
	 */
	public void fetchOrder(Context context, int orderId, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("ticketorderid", orderId);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "ticket/orderinfo", params, false, handler);
	}
}
