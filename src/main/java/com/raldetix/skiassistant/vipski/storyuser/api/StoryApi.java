package com.raldetix.skiassistant.vipski.storyuser.api;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * Stories (story/*): a story's detail, its praises and comments, deleting it, and a user's profile
 * with their stories. Praising keeps the session's praised stories (LocalData) in step at once.
 */
public class StoryApi {

    private static StoryApi instance = new StoryApi();

    private StoryApi() {
    }

    public static StoryApi getInstance() {
        return instance;
    }

    private static RequestParams params(String key, Object value) {
        RequestParams params = new RequestParams();
        params.put(key, value);
        return params;
    }

    private void get(Context context, String action, RequestParams params, ResponseHandler handler) {
        LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "story/" + action, params, false, handler);
    }

    /** getBean(StoryDetail); a story that is gone comes back with storyid -1 and a msg. */
    public void getStoryDetail(Context context, int storyId, ResponseHandler handler) {
        get(context, "detail", params("storyid", storyId), handler);
    }

    /** Deletes a story of the signed-in user. */
    public void deleteStory(Context context, int storyId, ResponseHandler handler) {
        get(context, "delete", params("storyid", storyId), handler);
    }

    public void praise(Context context, int storyId) {
        LocalData.addPraise(storyId);
        get(context, "praise", params("storyid", storyId), null);
    }

    public void cancelPraise(Context context, int storyId) {
        LocalData.cancelPraise(storyId);
        get(context, "cancelpraise", params("storyid", storyId), null);
    }

    public void comment(Context context, int storyId, String content, ResponseHandler handler) {
        RequestParams params = params("storyid", storyId);
        params.put("content", content);
        LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "story/comment", params, true, handler);
    }

    /** A comment answering the user replyUserId. */
    public void reply(Context context, int storyId, String content, int replyUserId, ResponseHandler handler) {
        RequestParams params = params("storyid", storyId);
        params.put("content", content);
        params.put("replyuserid", replyUserId);
        LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "story/reply", params, true, handler);
    }

    /** Deletes a comment of the signed-in user. */
    public void deleteComment(Context context, int usercommentid, ResponseHandler handler) {
        get(context, "deletecomment", params("usercommentid", usercommentid), handler);
    }

    /** getBean(UserProfile): the user and their stories. */
    public void getUserInfo(Context context, int userId, ResponseHandler handler) {
        get(context, "user", params("userid", userId), handler);
    }
}
