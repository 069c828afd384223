package com.raldetix.skiassistant.vipski.rxjava.service;

import com.google.gson.JsonObject;
import com.raldetix.skiassistant.entity.UserDetail;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/** Sign-in calls (the legacy LoginDao endpoints). */
public interface LoginAPI {

    /** Password login; result {reguserid}. */
    @FormUrlEncoded
    @POST("user/login")
    Observable<BaseResult<Object>> login(@Field("phone") String phone, @Field("password") String password);

    /** SMS-code login (a new number registers); result {reguserid, type "new" for a new user}. */
    @FormUrlEncoded
    @POST("user/loginphone")
    Observable<BaseResult<Object>> loginPhone(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/get")
    Observable<BaseResult<UserDetail>> getUser(@Field("reguserid") int reguserid);

    /** Sends an SMS code to the number. */
    @FormUrlEncoded
    @POST("user/smscode")
    Observable<BaseResult<JsonObject>> smsCode(@Field("phone") String phone);
}
