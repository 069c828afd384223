/*
 * Wraps two study API calls, loading the favourites and cancelling several of them at once. Each
 * result is mapped through HttpResultCheck and given the shared schedulers.
 */
package com.raldetix.skiassistant.vipski.study.collection;

import android.text.TextUtils;

import com.raldetix.skiassistant.vipski.rxjava.service.HttpResultCheck;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.study.entity.CollectionEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 收藏的数据，取自服务器（结果在主线程）。
 */
public class CollectionModel {

	public Observable<List<CollectionEntity>> getCollections() {
		return VipSkiService.createStudyAPI().getFavouriteList().map(new HttpResultCheck<List<CollectionEntity>>())
				.compose(RxSchedulers.applySchedulers());
	}

	/** 一次取消多条收藏 */
	public Observable<Object> deleteCollections(List<CollectionEntity> entities) {
		// The favourite record ids are joined with commas into one request: ids 12 and 40 become
		// "12,40".
		List<String> ids = new ArrayList<>();
		for (CollectionEntity entity : entities) {
			ids.add(String.valueOf(entity.getStudyfavouriteid()));
		}
		return VipSkiService.createStudyAPI().cancelFavourite(TextUtils.join(",", ids)).map(new HttpResultCheck<Object>())
				.compose(RxSchedulers.applySchedulers());
	}
}
