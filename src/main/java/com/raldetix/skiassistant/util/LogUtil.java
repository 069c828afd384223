/*
 * Static logging wrappers over android.util.Log. Each level (debug, info, warning, error) is gated
 * by its own static flag. Overloads take a tag string, a Context whose runtime class simple name
 * becomes the tag, or any object turned into text under the fixed tag "LogUtil". The object
 * overloads route through the string-tag forms, so the same flags gate them.
 */
package com.raldetix.skiassistant.util;

import android.content.Context;
import android.util.Log;

/**
 * @describe log工具类
 */
public class LogUtil {

	/**
	 * The flags are private with no setter, so all four levels stay on unless these initializers
	 * are edited.
	 */
	private static boolean isDubug = true;// 是否需要打印bug
	private static boolean isInfo = true;
	private static boolean isWarnning = true;
	private static boolean isError = true;

	public static void d(String tag, String info) {
		if (isDubug) {
			Log.d(tag, info);
		}
	}

	public static void i(String tag, String info) {
		if (isInfo) {
			Log.i(tag, info);
		}
	}

	public static void w(String tag, String info) {
		if (isWarnning) {
			Log.w(tag, info);
		}
	}

	public static void e(String tag, String info) {
		if (isError) {
			Log.e(tag, info);
		}
	}

	/**
	 * The tag comes from the runtime class, so an activity class named MainActivity logs under
	 * "MainActivity"; a null context throws NullPointerException.
	 */
	public static void d(Context context, String info) {
		if (isDubug) {
			Log.d(context.getClass().getSimpleName(), info);
		}
	}

	public static void i(Context context, String info) {
		if (isInfo) {
			Log.i(context.getClass().getSimpleName(), info);
		}
	}

	public static void w(Context context, String info) {
		if (isWarnning) {
			Log.w(context.getClass().getSimpleName(), info);
		}
	}

	public static void e(Context context, String info) {
		if (isError) {
			Log.e(context.getClass().getSimpleName(), info);
		}
	}

	/**
	 * One-argument forms log any value (text, exception, result object) under the tag "LogUtil";
	 * e(String, Object) logs a value under the given tag.
	 */
	public static void d(Object info) {
		// String.valueOf turns null into the text "null", so a null argument is logged instead of
		// throwing.
		d("LogUtil", String.valueOf(info));
	}

	public static void i(Object info) {
		i("LogUtil", String.valueOf(info));
	}

	public static void e(Object info) {
		e("LogUtil", String.valueOf(info));
	}

	public static void e(String tag, Object info) {
		e(tag, String.valueOf(info));
	}
}
