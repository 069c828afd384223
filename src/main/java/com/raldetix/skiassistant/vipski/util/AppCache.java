package com.raldetix.skiassistant.vipski.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.entity.Topic;
import com.raldetix.skiassistant.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据的本地缓存（上次从服务器取到的各栏目）。
 */
public class AppCache {

	private static final String KEY_HOME_SECTIONS = "home_sections";

	/** 缓存的栏目；没有缓存时为空列表 */
	public static List<Topic> getHomeSections() {
		String data = PreferenceUtil.getInstance().getString(KEY_HOME_SECTIONS);
		return TextUtils.isEmpty(data) ? new ArrayList<Topic>() : JSON.parseArray(data, Topic.class);
	}

	/** data: 服务器返回的栏目数组（JSON） */
	public static void saveHomeSections(String data) {
		PreferenceUtil.getInstance().setString(KEY_HOME_SECTIONS, data);
	}
}
