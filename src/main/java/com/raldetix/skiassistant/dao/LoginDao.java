/*
 * Sends the account requests through LoadDataUtil: password login, an SMS code request, code
 * login, setting a password, reading a profile and updating it. Everything except getUser is a
 * POST. getUser and update name the user by reguserid, the id the login calls return.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 登录、注册与个人资料
 */
public class LoginDao {

	private static LoginDao instance = new LoginDao();

	private LoginDao() {
	}

	public static LoginDao getInstance() {
		return instance;
	}

	/** 密码登录，result{reguserid} */
	public void login(Context context, String phone, String password, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "user/login", params, true, handler);
	}

	/** 发送短信验证码 */
	public void smsCode(Context context, String phone, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		// The code sent to this phone is what loginPhone then expects along with the same phone
		// number.
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "user/smscode", params, true, handler);
	}

	/** 验证码登录（新号码即注册），result{reguserid, type} */
	public void loginPhone(Context context, String phone, String code, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("code", code);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "user/loginphone", params, true, handler);
	}

	/** 设置当前用户的登录密码 */
	public void setPwd(Context context, String password, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("password", password);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "user/setpwd", params, true, handler);
	}

	/** 个人资料，result 为 UserDetail */
	public void getUser(Context context, Integer reguserid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		// reguserid is an Integer, so a caller may hold it boxed from a parsed reply.
		params.put("reguserid", reguserid);
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "user/get", params, false, handler);
	}

	/** 修改个人资料；headFilePath 不为空时上传新头像 */
	public void update(Context context, Integer reguserid, String username, String headFilePath, String sex,
			String remark, long skidate, long borndate, String height, String weight, ResponseHandler handler)
			throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("reguserid", reguserid);
		params.put("username", username);
		// With a null path, no head part is added, and the other fields are still sent.
		if (headFilePath != null) {
			params.put("head", new File(headFilePath));
		}
		params.put("sex", sex);
		params.put("remark", remark);
		// Both dates are longs and go as decimal digits; height and weight are strings and go as
		// given.
		params.put("skidate", skidate);
		params.put("borndate", borndate);
		params.put("height", height);
		params.put("weight", weight);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "user/update", params, true, handler);
	}
}
