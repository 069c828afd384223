/*
 * Singleton that sends a resort sign-in request for a place id through the app's shared
 * LoadDataUtil GET helper, passing the reply to the caller's handler.
 */
package com.raldetix.skiassistant.vipski.snowpack.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/** Signing in at a resort (snowpack/sign); the server needs a signed-in user. */
public class SnowpackApi {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SnowpackApi instance = new SnowpackApi();

    private SnowpackApi() {
    }

    public static SnowpackApi getInstance() {
        return instance;
    }

    public void signSnowpack(int placeid, Context context, ResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The place id is the request's only parameter.
        params.put("placeid", placeid);
        LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "snowpack/sign", params, true, handler);
    }
}
