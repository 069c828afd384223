package com.raldetix.skiassistant.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the ski recorder: date texts, dp to px, and the distance and slope between
 * successive fixes.
 */
public class XuejiUtils {

	/** Altitudes of the previous and the current fix, for the slope. */
	public static double first_altitude, second_altitude;
	/** Positions of the previous and the current fix, for the distance and the slope. */
	public static LatLng start, end;

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	public static String formatDateAndTime(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** An elapsed time in ms as HH:mm:ss. */
	public static String formatTime(long duration) {
		long seconds = duration / 1000;
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static String formatYearMonth(long time) {
		return format(time, "yyyy-MM");
	}

	public static String formatYear(long time) {
		return format(time, "yyyy");
	}

	public static String formatMonth(long time) {
		return format(time, "MM");
	}

	public static String formatDay(long time) {
		return format(time, "dd");
	}

	public static String formatDate(long time) {
		return format(time, "yyyy-MM-dd");
	}

	public static String formatHourSeconds(long time) {
		return format(time, "HH:mm");
	}

	/** Parses a date text; 0 when it does not fit the pattern. */
	public static long formatToLong(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static int dptopx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float[] dptopx(Context context, float[] dps) {
		float density = context.getResources().getDisplayMetrics().density;
		float[] px = new float[dps.length];
		for (int i = 0; i < dps.length; i++) {
			px[i] = dps[i] * density;
		}
		return px;
	}

	/**
	 * Takes the next fix and gives its distance in metres from the previous one (0 for the first).
	 */
	public static double computeDistance(double longitude, double latitude) {
		start = end;
		end = new LatLng(latitude, longitude);
		return start == null ? 0 : AMapUtils.calculateLineDistance(start, end);
	}

	/**
	 * Takes the next altitude and gives the slope in whole degrees between the previous fix and
	 * this one (0 while there is no previous fix or no distance).
	 */
	public static long getSlope(LatLng current, double altitude) {
		first_altitude = second_altitude;
		second_altitude = altitude;
		if (start == null || first_altitude == 0) {
			return 0;
		}
		double distance = AMapUtils.calculateLineDistance(start, current);
		if (distance == 0) {
			return 0;
		}
		return Math.round(Math.toDegrees(Math.atan(Math.abs(second_altitude - first_altitude) / distance)));
	}

	/** A distance in metres as km with two decimals, e.g. "1.25". */
	public static String getMoveDistanceInKm(double metres) {
		return String.format(Locale.US, "%.2f", metres / 1000);
	}

	/** Opens the installer for a downloaded apk. */
	public static void InstallApk(Context context, String apkpath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkpath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
