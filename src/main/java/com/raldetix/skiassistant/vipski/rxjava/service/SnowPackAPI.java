/*
 * Retrofit calls for snow reports: one resort by place id, all resorts in an area, and the list of
 * areas. Each reply is wrapped in BaseResult.
 */
package com.raldetix.skiassistant.vipski.rxjava.service;

import com.google.gson.JsonObject;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface SnowPackAPI {

    /**
     * Snow report of one resort.
     */
    @FormUrlEncoded
    @POST("snowpack/detail")
    Observable<BaseResult<Snowpack>> getSnowpackDetail(@Field("placeid") int placeid);

    /** The snowpacks of an area's resorts. */
    @FormUrlEncoded
    @POST("snowpack/list")
    Observable<BaseResult<List<Snowpack>>> getAreaSnowpacks(@Field("areaid") int areaid);

    /** Areas with their resorts, {data: [AreaInfo]}; type 1 = foreign areas. */
    @FormUrlEncoded
    @POST("snowpack/arealist")
    Observable<BaseResult<JsonObject>> getAreaList(@Field("type") int type);
}
