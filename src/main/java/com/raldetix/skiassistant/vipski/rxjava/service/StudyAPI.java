/*
 * Retrofit calls for study items: item detail, favourite state, adding, listing and cancelling
 * favourites, and adding, replying to and deleting comments. Each reply is wrapped in BaseResult,
 * so HttpResultCheck can pull out the result or fail with the server's msg. Adding a favourite
 * returns the id that cancelFavourite takes later.
 */
package com.raldetix.skiassistant.vipski.rxjava.service;

import com.google.gson.JsonObject;
import com.raldetix.skiassistant.vipski.study.entity.CollectionEntity;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public interface StudyAPI {

    /**
     * Full detail of one study item.
     */
    @FormUrlEncoded
    @POST("study/detail")
    Observable<BaseResult<StudyDetail>> getStudyDetail(@Field("studyitemid") int studyitemid);

    /** {favourite: boolean, studyfavouriteid} of the signed-in user. */
    @FormUrlEncoded
    @POST("study/favouritestate")
    Observable<BaseResult<JsonObject>> getFavouriteState(@Field("studyitemid") int studyitemid);

    /** {studyfavouriteid} of the new favourite. */
    @FormUrlEncoded
    @POST("study/favourite")
    Observable<BaseResult<JsonObject>> addFavourite(@Field("studyitemid") int studyitemid, @Field("studyid") int studyid);

    /** The signed-in user's favourites, newest first. */
    @GET("study/favouritelist")
    Observable<BaseResult<List<CollectionEntity>>> getFavouriteList();

    /** studyfavouriteid: one id or several joined with ",". */
    @FormUrlEncoded
    @POST("study/cancelfavourite")
    Observable<BaseResult<Object>> cancelFavourite(@Field("studyfavouriteid") String studyfavouriteid);

    /**
     * Top-level comment on an item. Both the item id and the study id are sent.
     */
    @FormUrlEncoded
    @POST("study/comment")
    Observable<BaseResult<Object>> addComment(@Field("studyitemid") int studyitemid, @Field("studyid") int studyid,
            @Field("content") String content);

    /**
     * Reply to another user's comment; receiveuserid is the user being answered.
     */
    @FormUrlEncoded
    @POST("study/reply")
    Observable<BaseResult<Object>> replyComment(@Field("studyitemid") int studyitemid, @Field("studyid") int studyid,
            @Field("content") String content, @Field("receiveuserid") int receiveuserid);

    /**
     * Deletes one comment by its own id, not by item.
     */
    @FormUrlEncoded
    @POST("study/deletecomment")
    Observable<BaseResult<Object>> deleteComment(@Field("studycommentid") int studycommentid);
}
