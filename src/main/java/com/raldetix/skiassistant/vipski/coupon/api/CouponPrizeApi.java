package com.raldetix.skiassistant.vipski.coupon.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 我的奖品
 */
public class CouponPrizeApi {

	private static CouponPrizeApi instance = new CouponPrizeApi();

	private CouponPrizeApi() {
	}

	public static CouponPrizeApi getInstance() {
		return instance;
	}

	/** The signed-in user's prizes: result = [PrizeItem]. GET, so the handler's onFinish runs. */
	public void getUserPrizes(Context context, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "prize/list", new RequestParams(), false, handler);
	}

	/** Marks a waiting prize (getstate 0) as received at the shop. */
	public void receivePrize(Context context, int userprizeid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("userprizeid", userprizeid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "prize/get", params, true, handler);
	}
}
