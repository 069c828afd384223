package com.raldetix.skiassistant.util;

/**
 * Keeps a line per payment link the web screen opens, in the app's log file.
 */
public class PayLogHelper {

	public static void log(String url) {
		FileUtil.saveString(TimeUtil.getCurTime("yyyy-MM-dd HH:mm:ss") + " pay " + url + "\n");
	}
}
