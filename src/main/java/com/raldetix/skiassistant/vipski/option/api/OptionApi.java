/*
 * Singleton wrapper for account-tab requests. The user's profile is fetched through LoginDao,
 * using the user id in LocalData.
 */
package com.raldetix.skiassistant.vipski.option.api;

import android.content.Context;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.dao.LoginDao;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * Server calls of the account tab.
 */
public class OptionApi {

	private static OptionApi instance;

	/**
	 * Created on the first call and reused after that.
	 */
	public static OptionApi getInstance() {
		if (instance == null) {
			instance = new OptionApi();
		}
		return instance;
	}

	/** The signed-in user's profile (user/get). */
	public void getUserDetail(Context context, ResponseHandler handler) {
		// LocalData.reguserid is read at call time, so the profile belongs to whoever is signed in
		// when this runs.
		LoginDao.getInstance().getUser(context, LocalData.reguserid, handler);
	}
}
