/*
 * Sends the activity requests to the server: the list, a detail, sign-up, the user's sign-ups, one
 * sign-up order, and cancelling it. Each method packs its arguments into RequestParams and passes
 * the URL, the params and the handler to LoadDataUtil's shared instance, which delivers the reply
 * to the handler. Reads go as GET and state changes as POST. The single instance is built when the
 * class loads and holds no fields.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.EncryptionUtil;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 活动：列表、详情、报名和我的报名订单
 */
public class ActivityDao {

	private static ActivityDao instance = new ActivityDao();

	private ActivityDao() {
	}

	public static ActivityDao getInstance() {
		return instance;
	}

	/** result{data:[Activity]} */
	public void getList(Context context, ResponseHandler handler) {
		// The list takes no parameters, so null is passed in place of RequestParams.
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "activity/list", null, false, handler);
	}

	public void getDetail(Context context, int activityid, int type, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("activityid", activityid);
		params.put("type", type);
		// Both activityid and type are always sent, so a caller has to supply a type even for a
		// plain detail view.
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "activity/detail", params, true, handler);
	}

	/** 报名；身份证号以 Base64 发送。result{activitybookid} */
	public void book(Context context, int activityid, String name, String phone, String idcard, String wx,
			ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("activityid", activityid);
		params.put("name", name);
		params.put("phone", phone);
		// Only the id card number is Base64-encoded; the name, phone and WeChat id go as given.
		params.put("idcard", EncryptionUtil.encodeBASE64(idcard));
		params.put("wx", wx);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "activity/book", params, true, handler);
	}

	/** result:[UserActivity] */
	public void getMyList(Context context, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "activity/mylist", null, false, handler);
	}

	/** result:UserActivityDetail */
	public void getOrder(Context context, int activitybookid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		// activitybookid is the id that book returns in its result.
		params.put("activitybookid", activitybookid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "activity/order", params, true, handler);
	}

	public void orderCancel(Context context, int activitybookid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("activitybookid", activitybookid);
		// Cancelling uses the same activitybookid key as getOrder, sent as a POST.
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "activity/cancel", params, true, handler);
	}
}
