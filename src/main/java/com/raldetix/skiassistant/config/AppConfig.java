package com.raldetix.skiassistant.config;

import android.os.Environment;

import java.io.File;

/**
 * The app's settings.
 */
public class AppConfig {

	/** Base URL of the app's server; every data-access class builds its URLs on it. */
	public static String SERVER_URL = "http://127.0.0.1:8866/";

	/** The app's folders on the external storage (each path ends with "/"), made when first used. */
	public static class PathConfig {
		public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/skiassistant/";
		/** Copies of images being published; the same folder as FileUtil.getSdcardTmpDir(). */
		public static final String TEMP_DIR = APP_DIR + "tmp/";
		public static final String IMAGE_DIR = APP_DIR + "image/";
		public static final String CAMERA_DIR = APP_DIR + "camera/";

		static {
			for (String dir : new String[] { TEMP_DIR, IMAGE_DIR, CAMERA_DIR }) {
				new File(dir).mkdirs();
			}
		}
	}
}
