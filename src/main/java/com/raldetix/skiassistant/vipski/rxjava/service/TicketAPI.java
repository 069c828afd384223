/*
 * Retrofit call that fetches one resort's ticket data by place id, wrapped in BaseResult.
 */
package com.raldetix.skiassistant.vipski.rxjava.service;

import com.raldetix.skiassistant.entity.Place;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface TicketAPI {

    /** A resort with its tickets and cards (XuePiaoDao.getTicketList). */
    @FormUrlEncoded
    @POST("ticket/place")
    Observable<BaseResult<Place>> getPlaceDetail(@Field("placeid") int placeid);
}
