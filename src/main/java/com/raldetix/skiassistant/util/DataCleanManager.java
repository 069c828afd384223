/*
 * Measures and empties the app's internal and external cache folders by walking each tree
 * recursively, and turns a byte count into a short text with one unit.
 */
package com.raldetix.skiassistant.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小与清除.
 */
public class DataCleanManager {

	/** 缓存总大小，如 "0K"、"12.50KB"、"3.20MB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// The external cache counts only while external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录里的内容，目录本身保留 */
	private static void deleteDir(File dir) {
		// listFiles gives null for plain files, so recursion stops there; the top folder itself is
		// never deleted.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
				// Children go first, since a folder can be deleted only once empty.
				file.delete();
			}
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}

	private static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		int i = 0;
		// Example: 5,242,880 bytes is 5120 KB, divided once to "5.00MB"; under 1024 bytes gives
		// "0K", and TB is the largest unit.
		while (kb >= 1024 && i < units.length - 1) {
			kb /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.2f%s", kb, units[i]);
	}
}
