package com.raldetix.skiassistant.vipski.skitrace.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/** The ski diary (skidiary/*): a season's diary, deleting a record from it, and the skier survey. */
public class SkiTraceApi {

    private static SkiTraceApi instance = new SkiTraceApi();

    private SkiTraceApi() {
    }

    public static SkiTraceApi getInstance() {
        return instance;
    }

    /** The diary of the season starting in that year ("2016" is 2016-17); getBean(DiaryResult). */
    public void getDiary(Context context, String season, ResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("season", season);
        LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "skidiary/list", params, false, handler);
    }

    /** Takes the record that started then (ms) out of the diary. */
    public void deleteRecord(Context context, Long startTime, ResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("starttime", startTime);
        LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "skidiary/deleterecord", params, false, handler);
    }

    /** The skier's answers: board or skis, the hardest piste, and days on snow. */
    public void submitSurvey(Context context, String skitype, String level, String days, ResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("skitype", skitype);
        params.put("skilevel", level);
        params.put("skiday", days);
        LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "skidiary/survey", params, false, handler);
    }
}
