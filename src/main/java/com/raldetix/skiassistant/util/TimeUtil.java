/*
 * Formats instants as text, either with a fixed SimpleDateFormat pattern in the CHINA locale or in
 * a relative form. The relative form picks minutes, hours or days ago from the gap to now, and
 * falls back to a full date after ten days. The class also reads the current year and the 1-based
 * month.
 */
package com.raldetix.skiassistant.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * A new instance replaces this on every formatting call, so the pattern it last held means
	 * nothing between calls.
	 */
	private static SimpleDateFormat format;

	/** 以某种格式得到当前时间 */
	public static String getCurTime(String formatter) {
		return getFormatTime(System.currentTimeMillis(), formatter);
	}

	/** 以某种格式得到指定时间 */
	public static String getFormatTime(long millis, String formatter) {
		return getFormatTime(new Date(millis), formatter);
	}

	/** 以某种格式得到指定时间 */
	public static String getFormatTime(Date date, String formatter) {
		// 格式化时间的对象
		format = new SimpleDateFormat(formatter, Locale.CHINA);
		return format.format(date);
	}

	/** 以一种状态得到指定时间，如：yy-MM-dd HH:mm, 10分钟前 */
	public static String getFormatTime(long time) {
		// With a time 90 minutes ago, timeValue is 5,400,000 ms. That is above one hour
		// (3,600,000) but not a day, so the result is 5400000/60000/60 = 1 plus "小时前"; integer
		// division truncates. A future time gives a negative gap and falls through to "刚刚".
		long timeValue = System.currentTimeMillis() - time;// 时间差
		long min = 1000 * 60;// 分钟
		if (timeValue > min * 60 * 24 * 10) {
			return getFormatTime(time, "yy-MM-dd HH:mm");
		} else if (timeValue > min * 24 * 60) {
			return timeValue / min / 60 / 24 + "天前";
		} else if (timeValue > min * 60) {
			return timeValue / min / 60 + "小时前";
		} else if (timeValue > min) {
			return timeValue / min + "分钟前";
		} else {
			return "刚刚";
		}
	}

	/** 以一种状态得到指定时间，如：yy-MM-dd HH:mm, 10分钟前 */
	public static String getFormatTime(Date date) {
		return getFormatTime(date.getTime());
	}

	/** 得到一种 标准的上传时间 */
	public static String getUpTime(long time) {
		return getFormatTime(time, "yyyy-MM-dd HH:mm");
	}

	/** 当前年份 */
	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 当前月份，1-12 */
	public static int getMonth() {
		// Calendar.MONTH is zero-based, hence the +1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
}
