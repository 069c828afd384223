/*
 * Carpool requests: places, a filtered list, the user's own posts, suggested tags, and publishing,
 * updating and deleting a post. Each method packs its arguments into RequestParams and hands them
 * to LoadDataUtil's shared instance; reads are GETs and changes are POSTs.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.entity.Carpool;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 拼车
 */
public class CarpoolDao {

	private static CarpoolDao instance = new CarpoolDao();

	private CarpoolDao() {
	}

	public static CarpoolDao getInstance() {
		return instance;
	}

	/** 地区及其雪场 */
	public void getPlace(Context context, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "carpool/place", null, false, handler);
	}

	/** 拼车列表：type 0 全部，1 有车捡人，2 无车搭车；placename、startdate（yyyy-MM-dd HH:mm）为 null 时不筛选，areaid 为 0 时不按地区筛选 */
	public void getList(Context context, int type, String placename, int areaid, String startdate,
			ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("placename", placename);
		// areaid is an int, so it is always sent, and 0 is the value that turns this filter off.
		params.put("areaid", areaid);
		// Here startdate is a formatted string, while publish sends it as a long.
		params.put("startdate", startdate);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "carpool/list", params, true, handler);
	}

	/** 我发布的拼车 */
	public void getMyList(Context context, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "carpool/mylist", null, true, handler);
	}

	/** 其他说明的常用标签：type 1 捡人，2 搭车 */
	public void getTag(Context context, int type, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "carpool/tag", params, false, handler);
	}

	/** 发布拼车 */
	public void publish(Context context, int type, long startdate, long returndate, String startname,
			double startlon, double startlat, String endname, double endlon, double endlat, int num,
			String station, String message, String phone, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		// Both dates are longs and go as their decimal digits.
		params.put("startdate", startdate);
		params.put("returndate", returndate);
		params.put("startname", startname);
		// Coordinates are turned into text with String.valueOf, so 116.4 goes as "116.4", while a
		// very small value such as 0.00001 goes in Java's exponent form "1.0E-5".
		params.put("startlongitude", String.valueOf(startlon));
		params.put("startlatitude", String.valueOf(startlat));
		params.put("endname", endname);
		params.put("endlongitude", String.valueOf(endlon));
		params.put("endlatitude", String.valueOf(endlat));
		params.put("num", num);
		params.put("station", station);
		params.put("message", message);
		params.put("phone", phone);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "carpool/publish", params, true, handler);
	}

	/** 更新自己发布的拼车 */
	public void update(Context context, Carpool carpool, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		// update sends no type. sharecarid picks the post, and every other field that publish
		// sends is sent again from the Carpool object, so the caller passes the whole edited
		// object, not only the changed fields.
		params.put("sharecarid", carpool.getSharecarid());
		params.put("startdate", carpool.getStartdate());
		params.put("returndate", carpool.getReturndate());
		params.put("startname", carpool.getStartname());
		params.put("startlongitude", String.valueOf(carpool.getStartlongitude()));
		params.put("startlatitude", String.valueOf(carpool.getStartlatitude()));
		params.put("endname", carpool.getEndname());
		params.put("endlongitude", String.valueOf(carpool.getEndlongitude()));
		params.put("endlatitude", String.valueOf(carpool.getEndlatitude()));
		params.put("num", carpool.getNum());
		params.put("station", carpool.getStation());
		params.put("message", carpool.getMessage());
		params.put("phone", carpool.getPhone());
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "carpool/update", params, true, handler);
	}

	/** 删除自己发布的拼车 */
	public void delete(Context context, int sharecarid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		// Deleting needs only the post's sharecarid, the same id update uses.
		params.put("sharecarid", sharecarid);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "carpool/delete", params, true, handler);
	}
}
