/*
 * Ski resort, ticket, coupon and order requests, each passed to LoadDataUtil's shared instance. An
 * area's resort list gives placeids for getTicketList, and its tickets give the ticketid that
 * couponList and order take. getCode and getOrderDetail then use the order's id, sent as
 * ticketorderid. Order placement is a POST; the rest are GETs.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 雪场、雪票、雪卡、优惠券与订单
 */
public class XuePiaoDao {

	private static XuePiaoDao instance = new XuePiaoDao();

	private XuePiaoDao() {
	}

	public static XuePiaoDao getInstance() {
		return instance;
	}

	/** 某地区的雪场列表 */
	public void getXueChangList(Context context, int areaid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("areaid", areaid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "ticket/placelist", params, true, handler);
	}

	/** 雪场详情及其雪票、雪卡 */
	public void getTicketList(Context context, int placeid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("placeid", placeid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "ticket/place", params, true, handler);
	}

	/**
	 * 优惠券：type 0 为用户全部优惠券，1 为按消费金额 amount 和雪场 placeid 判断可用的优惠券
	 */
	public void couponList(Context context, int kind, int type, int ticketid, int amount, int placeid,
			ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("kind", kind);
		params.put("type", type);
		// All five fields are sent whatever the type, so callers fill ticketid, amount and placeid
		// even when type is 0.
		params.put("ticketid", ticketid);
		params.put("amount", amount);
		params.put("placeid", placeid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "ticket/coupon", params, false, handler);
	}

	/** 下单；gettype 1 自取（雪票），0 快递 */
	public void order(Context context, int ticketid, int num, String time, String name, String phone,
			String idcard, int gettype, String receivername, String receiverphone, String countycode,
			String receiveraddress, Integer usercouponid, String channel, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("ticketid", ticketid);
		params.put("num", num);
		params.put("time", time);
		params.put("name", name);
		params.put("phone", phone);
		params.put("idcard", idcard);
		// The receiver fields are sent whatever gettype is, so with self-pickup (1) they go as the
		// caller filled them.
		params.put("gettype", gettype);
		params.put("receivername", receivername);
		params.put("receiverphone", receiverphone);
		params.put("countycode", countycode);
		params.put("receiveraddress", receiveraddress);
		params.put("usercouponid", usercouponid);
		params.put("channel", channel);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "ticket/order", params, true, handler);
	}

	/** 订单的取票码 */
	public void getCode(Context context, int orderid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The order id goes under the key ticketorderid, as it does in getOrderDetail and
		// CouponApi.fetchOrder.
		params.put("ticketorderid", orderid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "ticket/code", params, false, handler);
	}

	/** 我的雪票雪卡订单 */
	public void getMyBooks(Context context, ResponseHandler handler) {
		// The user's orders take no parameters, so null is passed.
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "ticket/myorder", null, true, handler);
	}

	/** 订单详情 */
	public void getOrderDetail(Context context, int orderid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("ticketorderid", orderid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "ticket/orderdetail", params, true, handler);
	}
}
