package com.raldetix.skiassistant.vipski.account;

import android.content.Context;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.PreferenceUtil;

/**
 * The sign-in state of the session held in LocalData.
 */
public class LoginChecker {

	public static boolean isLoggedIn() {
		return LocalData.reguserid != null;
	}

	public static boolean isCurrentUser(int reguserid) {
		return isLoggedIn() && LocalData.reguserid == reguserid;
	}

	/** Stores the signed-in user as the login does: its id for LauchActivity and its profile as "user" + id. */
	public static void saveLoginState(Context context) {
		PreferenceUtil.getInstance().setInt("reguserid", LocalData.reguserid);
		FileUtil.saveObject(context, "user" + LocalData.reguserid, LocalData.userDetail);
	}
}
