package com.raldetix.skiassistant.vipski.rxjava.service;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface CouponAPI {

    /** The user's coupons {useable, useless} (XuePiaoDao.couponList: type 0 all, 1 those fitting amount and placeid). */
    @FormUrlEncoded
    @POST("ticket/coupon")
    Observable<BaseResult<JsonObject>> getCouponList(@Field("kind") int kind, @Field("type") int type,
            @Field("ticketid") String ticketid, @Field("amount") double amount, @Field("placeid") int placeid);

    /** Exchanges a coupon with the code the shop gives; result is the message to show, status 0 = refused. */
    @FormUrlEncoded
    @POST("coupon/exchange")
    Observable<BaseResult<String>> exchangeCoupon(@FieldMap Map<String, String> commonParams,
            @Field("usercouponid") int usercouponid, @Field("code") String code);
}
