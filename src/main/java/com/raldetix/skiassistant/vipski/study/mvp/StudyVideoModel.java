/*
 * Each method builds its request on the StudyAPI from VipSkiService, maps the response through
 * HttpResultCheck and composes the shared schedulers. The presenter subscribes and handles both
 * the success and the failure path.
 */
package com.raldetix.skiassistant.vipski.study.mvp;

import com.google.gson.JsonObject;
import com.raldetix.skiassistant.vipski.rxjava.service.HttpResultCheck;
import com.raldetix.skiassistant.vipski.rxjava.service.StudyAPI;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;

import rx.Observable;

/**
 * 学习内容的数据：详情、收藏、评论，经 StudyAPI 取自服务器（结果在主线程，拒绝时抛 ApiException）。
 */
public class StudyVideoModel {

    /**
     * Each call asks VipSkiService for the API; this class holds no instance.
     */
    private StudyAPI api() {
        return VipSkiService.createStudyAPI();
    }

    public Observable<StudyDetail> getDetail(int studyItemId) {
        return api().getStudyDetail(studyItemId).map(new HttpResultCheck<StudyDetail>()).compose(RxSchedulers.applySchedulers());
    }

    /** {favourite, studyfavouriteid} */
    public Observable<JsonObject> getFavouriteState(int studyItemId) {
        return api().getFavouriteState(studyItemId).map(new HttpResultCheck<JsonObject>()).compose(RxSchedulers.applySchedulers());
    }

    /** 收藏，得到 {studyfavouriteid} */
    public Observable<JsonObject> addFavourite(int studyItemId, int studyId) {
        return api().addFavourite(studyItemId, studyId).map(new HttpResultCheck<JsonObject>()).compose(RxSchedulers.applySchedulers());
    }

    public Observable<Object> cancelFavourite(int studyFavouriteId) {
        // The cancel endpoint takes ids as text; CollectionModel sends a comma-joined list to it,
        // and this method sends a single id.
        return api().cancelFavourite(String.valueOf(studyFavouriteId)).map(new HttpResultCheck<Object>()).compose(RxSchedulers.applySchedulers());
    }

    /** replyUserId > 0 时为回复该用户 */
    public Observable<Object> sendComment(int studyItemId, int studyId, String text, int replyUserId) {
        // A replyUserId of 57 goes to replyComment; 0 or a negative value posts a top-level
        // comment through addComment.
        return (replyUserId > 0 ? api().replyComment(studyItemId, studyId, text, replyUserId)
                : api().addComment(studyItemId, studyId, text)).map(new HttpResultCheck<Object>()).compose(RxSchedulers.applySchedulers());
    }

    public Observable<Object> deleteComment(int studyCommentId) {
        return api().deleteComment(studyCommentId).map(new HttpResultCheck<Object>()).compose(RxSchedulers.applySchedulers());
    }
}
