package com.raldetix.skiassistant.vipski.util;

import com.google.gson.Gson;

/** The one Gson the vipski screens share. */
public class GsonHolder {

	private static final Gson GSON = new Gson();

	public static Gson getGson() {
		return GSON;
	}
}
