/*
 * Wraps one SharedPreferences file named "skiassistant" behind an eagerly created singleton. Until
 * init runs, sp is null, so every getter and setter throws a NullPointerException. Each setter
 * commits its change right away.
 */
package com.raldetix.skiassistant.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. {@link #init(Context)} must run first (App does it).
 */
public class PreferenceUtil {

	private static PreferenceUtil preferenceUtil = new PreferenceUtil();
	private SharedPreferences sp;

	private PreferenceUtil() {
	}

	public static PreferenceUtil getInstance() {
		return preferenceUtil;
	}

	public void init(Context context) {
		sp = context.getSharedPreferences("skiassistant", Context.MODE_PRIVATE);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		// commit writes synchronously on the calling thread, and its success result is dropped;
		// the other setters behave the same.
		sp.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	/** An absent key reads as "". */
	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
