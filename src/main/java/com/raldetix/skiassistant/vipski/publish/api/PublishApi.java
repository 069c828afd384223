package com.raldetix.skiassistant.vipski.publish.api;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.HttpClien;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Publishing stories (publish/*): the diary tags, a story with its first image, the further images of
 * a story, a sign-in story and a video diary.
 */
public class PublishApi {

    private static PublishApi instance = new PublishApi();

    private PublishApi() {
    }

    public static PublishApi getInstance() {
        return instance;
    }

    /** The diary tags; getBean(PublishOptions). */
    public void getOptions(Context context, ResponseHandler handler) {
        LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "publish/options", null, false, handler);
    }

    /** A ski diary story (source 2) with its first image; the result holds storyid. */
    public void publishStory(int reguserid, int type, String content, File image, int placeid, String placename,
                             long publishtime, String days, String skitype, String level, int source, long nowMillis,
                             Context context, ResponseHandler handler) throws FileNotFoundException {
        RequestParams params = storyParams(reguserid, type, content, placeid, placename);
        params.put("image", image);
        putDiary(params, publishtime, days, skitype, level, source, nowMillis);
        upload(context, "publish/story", params, handler);
    }

    /** A story of a place with its first image; the result holds storyid. */
    public void publishStory(int reguserid, int type, String content, File image, int placeid, String placename,
                             Context context, ResponseHandler handler) throws FileNotFoundException {
        RequestParams params = storyParams(reguserid, type, content, placeid, placename);
        params.put("image", image);
        upload(context, "publish/story", params, handler);
    }

    /** A sign-in story with its photo; the result is a SignResult (storyid, eventmsg). */
    public void sendPublish(int reguserid, int type, String content, File image, int placeid, String placename,
                            Context context, ResponseHandler handler) throws FileNotFoundException {
        RequestParams params = storyParams(reguserid, type, content, placeid, placename);
        params.put("image", image);
        upload(context, "publish/sign", params, handler);
    }

    /** One more image of the story, imageId its 1-based position; isLast on the story's last one. */
    public void uploadStoryImage(int storyid, int type, File image, boolean isLast, String imageId, Context context,
                                 ResponseHandler handler) throws FileNotFoundException {
        RequestParams params = new RequestParams();
        params.put("storyid", storyid);
        params.put("type", type);
        params.put("image", image);
        params.put("islast", isLast ? 1 : 0);
        params.put("imageid", imageId);
        upload(context, "publish/image", params, handler);
    }

    /** A video diary; skills are the chosen skill tags joined by commas. */
    public void publishVideoDiary(int reguserid, int type, String content, File video, int placeid, String placename,
                                  long publishtime, String days, String skitype, String skills, int source,
                                  long nowMillis, Context context, ResponseHandler handler) throws FileNotFoundException {
        RequestParams params = storyParams(reguserid, type, content, placeid, placename);
        params.put("video", video);
        putDiary(params, publishtime, days, skitype, skills, source, nowMillis);
        upload(context, "publish/video", params, handler);
    }

    private RequestParams storyParams(int reguserid, int type, String content, int placeid, String placename) {
        RequestParams params = new RequestParams();
        params.put("reguserid", reguserid);
        params.put("type", type);
        params.put("content", content);
        params.put("placeid", placeid);
        params.put("placename", placename);
        return params;
    }

    private void putDiary(RequestParams params, long publishtime, String days, String skitype, String level,
                          int source, long nowMillis) {
        params.put("publishtime", publishtime);
        params.put("days", days);
        params.put("skitype", skitype);
        params.put("level", level);
        params.put("source", source);
        params.put("createtime", nowMillis);
    }

    /**
     * Posts the form with its files and the common fields; unlike LoadDataUtil.post every callback
     * reaches the handler, onFinish included (the publish screens close their progress there).
     */
    private void upload(Context context, String action, RequestParams params, final ResponseHandler handler) {
        for (Map.Entry<String, String> common : LoadDataUtil.getCommonParams().entrySet()) {
            params.put(common.getKey(), common.getValue());
        }
        HttpClien.getInstance().getClient().post(context, AppConfig.SERVER_URL + action, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                handler.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handler.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                handler.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onFailure(statusCode, headers, throwable, null);
            }

            @Override
            public void onFinish() {
                handler.onFinish();
            }
        });
    }
}
