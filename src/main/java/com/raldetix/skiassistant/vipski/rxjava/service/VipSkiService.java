/*
 * Builds the Retrofit API interfaces on one shared OkHttp client. They use the Gson converter and
 * an RxJava call adapter, so each method returns an Observable of the parsed reply. Each factory
 * method makes a new Retrofit instance over that same client.
 */
package com.raldetix.skiassistant.vipski.rxjava.service;

import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.vipski.skiing.dao.SkiingAPI;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The retrofit services on AppConfig.SERVER_URL. Every request carries the common params
 * (LoadDataUtil.getCommonParams) in its query, so the server knows the device and signed-in user.
 */
public class VipSkiService {

    /**
     * The common params are read on each request, not once, so a change of user or session shows
     * in the next call. They are added with addQueryParameter, which appends, so a key already in
     * the URL ends up there twice.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(chain -> {
        HttpUrl.Builder url = chain.request().url().newBuilder();
        for (Map.Entry<String, String> param : LoadDataUtil.getCommonParams().entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        // The original request is kept with only its URL swapped, so the method, headers and form
        // body pass through unchanged.
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }).build();

    /**
     * A new Retrofit is built on each call; callers that want to reuse a service should keep the
     * returned instance.
     */
    private static <T> T create(Class<T> api) {
        return new Retrofit.Builder().baseUrl(AppConfig.SERVER_URL).client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(api);
    }

    public static LoginAPI createLoginAPI() {
        return create(LoginAPI.class);
    }

    public static CommonAPI createCommonAPI() {
        return create(CommonAPI.class);
    }

    /**
     * Returns the CouponAPI service.
     */
    public static CouponAPI createCounAPI() {
        return create(CouponAPI.class);
    }

    public static SnowPackAPI createSnowPackAPI() {
        return create(SnowPackAPI.class);
    }

    public static StudyAPI createStudyAPI() {
        return create(StudyAPI.class);
    }

    public static TicketAPI createTicketAPI() {
        return create(TicketAPI.class);
    }

    public static SkiingAPI createSkiingAPI() {
        return create(SkiingAPI.class);
    }
}
