package com.raldetix.skiassistant.config;

/**
 * The app's settings.
 */
public class AppConfig {

	/** Base URL of the app's server; every data-access class builds its URLs on it. */
	public static String SERVER_URL = "http://127.0.0.1:8866/";
}
