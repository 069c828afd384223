package com.raldetix.skiassistant.vipski.rxjava.service;

import com.raldetix.skiassistant.entity.Loader;

import retrofit2.http.POST;
import rx.Observable;

public interface CommonAPI {

    /** The session and settings of the device and signed-in user (CommonDao.load). */
    @POST("common/load")
    Observable<BaseResult<Loader>> load();
}
