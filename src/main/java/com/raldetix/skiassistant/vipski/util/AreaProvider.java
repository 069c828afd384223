package com.raldetix.skiassistant.vipski.util;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.entity.AreaInfo;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The domestic ski areas with their resorts (coordinates and radius), from the server's area list
 * (type 0; AreaChooseDialog asks for type 1, the foreign areas). load() fetches them; getAreas()
 * gives the last list loaded, empty before.
 */
public class AreaProvider {

	private static List<AreaInfo> areas = new ArrayList<>();

	public static void load() {
		load(null);
	}

	/** Loads the areas, then runs onLoaded (when given) on the main thread. */
	public static void load(Runnable onLoaded) {
		VipSkiService.createSnowPackAPI().getAreaList(0)
				.compose(RxSchedulers.applySchedulers())
				.subscribe(result -> {
					if (result.getStatus() == 1) {
						areas = JSON.parseArray(result.getResult().get("data").getAsJsonArray().toString(), AreaInfo.class);
						if (onLoaded != null) {
							onLoaded.run();
						}
					}
				}, Throwable::printStackTrace);
	}

	public static List<AreaInfo> getAreas() {
		return areas;
	}
}
