package com.raldetix.skiassistant.vipski.util;

import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The snowpack pages last loaded for each area (by areaid), kept while the app runs. */
public class SnowpackCache {

    private static final Map<Integer, List<Snowpack>> snowpacks = new ConcurrentHashMap<>();

    /** The area's pages, or null before any were kept. */
    public static List<Snowpack> getSnowpacks(int areaId) {
        return snowpacks.get(areaId);
    }

    public static void putSnowpacks(int areaId, List<Snowpack> list) {
        snowpacks.put(areaId, list);
    }
}
