/*
 * The single path for GET and POST calls to the server through the shared AsyncHttpClient. Each
 * call checks connectivity first through ConnectionUtil, which must have been initialised. When
 * offline it only shows a toast and sends nothing. Otherwise it merges the common auth and device
 * parameters into the caller's RequestParams, shows a progress dialog if asked, and passes the
 * client's callbacks on to the caller's ResponseHandler, logging and toasting failures along the
 * way.
 */
package com.raldetix.skiassistant.util;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.view.MyProgressDialog;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统一加载数据
 * 
 *
 */
public class LoadDataUtil {

    private static LoadDataUtil loadDataUtil = new LoadDataUtil();

    private LoadDataUtil() {

    }

    public static LoadDataUtil getInstance() {
        return loadDataUtil;
    }

    private RequestParams addParams(RequestParams params) {
        // Callers may pass null when they have no parameters of their own.
        if (params == null) {
            params = new RequestParams();
        }
        for (Map.Entry<String, String> param : getCommonParams().entrySet()) {
            params.put(param.getKey(), param.getValue());
        }
        return params;
    }

    /** The shared auth and device fields, as every request sends them (the retrofit calls too). */
    public static Map<String, String> getCommonParams() {
        // LinkedHashMap keeps insertion order, so the parameters are added in the order listed
        // below.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("key", LocalData.key);
        params.put("apptoken", LocalData.apptoken);
        // The timestamp is 14 digits, from year down to seconds, taken fresh for each request.
        params.put("t", TimeUtil.getCurTime("yyyyMMddHHmmss"));
        // The token is never sent raw. It is sent as the SHA-1 hex of its Base64 form, through
        // getPwd.
        params.put("token", EncryptionUtil.getPwd(LocalData.token));
        // Numeric ids become strings only when they are set. A null stays null and is dropped
        // below.
        params.put("appuserid", LocalData.appuserid == null ? null : String.valueOf(LocalData.appuserid));
        params.put("reguserid", LocalData.reguserid == null ? null : String.valueOf(LocalData.reguserid));
        params.put("sid", LocalData.sid);
        params.put("imei", LocalData.imei);
        params.put("os", "android");
        params.put("appversion", LocalData.versionName);
        // Optional ids (and an unknown imei or version) are left out when null instead of being sent empty.
        params.values().removeAll(Collections.singleton(null));
        // Removing through the values() view deletes whole entries, so addParams never passes a
        // null value to RequestParams.put.
        return params;
    }

    /**
     * 加载GET请求
     */
    public void get(final Context context, final String url,
                    RequestParams params, boolean progressdialog,
                    final ResponseHandler responseHandler) {
        // When offline, no request is made and the handler gets no callback at all, not even
        // onFinish.
        if (ConnectionUtil.getInstance().isConnection()) {
            params = addParams(params);
            // The dialog is final so that onFinish closes the same instance that was shown here.
            final MyProgressDialog dialog = progressdialog ? new MyProgressDialog(context) : null;
            if (dialog != null) {
                dialog.show();
            }

            // Request parameters carry tokens and keys, so only the URL is logged
            LogUtil.i("url", url);
            HttpClien.getInstance().getClient()
                    .get(url, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            if (responseHandler != null) {
                                responseHandler.onStart();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            // Only JSON object bodies reach the caller's onSuccess. onFinish still
                            // runs for any other body.
                            super.onSuccess(statusCode, headers, response);
                            LogUtil.i("responseData", response.toString());
                            if (responseHandler != null) {
                                responseHandler.onSuccess(statusCode, headers, response);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            LogUtil.i("responseData", statusCode + "," + throwable + "," + errorResponse);
                            if (responseHandler != null) {
                                responseHandler.onFailure(statusCode, headers, throwable, errorResponse);
                            }
                            // The toast comes after the handler's onFailure, so it appears
                            // together with whatever the handler shows.
                            ToastUtil.showShortToast(context, "加载失败");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // For a non-JSON failure body, get only logs and toasts and does not
                            // call the handler's onFailure. post forwards this case.
                            super.onFailure(statusCode, headers, responseString, throwable);
                            LogUtil.i("responseData", responseString);
                            ToastUtil.showShortToast(context, "加载失败");
                        }

                        @Override
                        public void onFinish() {
                            // onFinish runs after both success and failure, so the dialog closes
                            // and the handler is told on either path.
                            super.onFinish();
                            if (responseHandler != null) {
                                responseHandler.onFinish();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
        }

    }

    /**
     * 加载POST请求
     */
    public void post(final Context context, final String url,
                     RequestParams params, boolean progressdialog,
                     final ResponseHandler responseHandler) {
        if (ConnectionUtil.getInstance().isConnection()) {
            params = addParams(params);
            final MyProgressDialog dialog = progressdialog ? new MyProgressDialog(context) : null;
            if (dialog != null) {
                dialog.show();
            }

            // Request parameters carry tokens and keys, so only the URL is logged
            LogUtil.i("url", url);
            HttpClien.getInstance().getClient()
                    .post(url, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // Unlike get, post calls the handler without a null check, so post
                            // needs a non-null handler.
                            responseHandler.onStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            LogUtil.i("responseData", response.toString());
                            responseHandler.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            responseHandler.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                            // Same handling as get, but the toast reads "获取失败".
                            ToastUtil.showShortToast(context, "获取失败");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            LogUtil.i("responseData", responseString);
                            // A non-JSON failure is forwarded with a null errorResponse, so
                            // handlers must accept null there.
                            responseHandler.onFailure(statusCode, headers, throwable, null);
                            ToastUtil.showShortToast(context, "获取失败");
                        }

                        @Override
                        public void onFinish() {
                            // Unlike get, post does not call the handler's onFinish. It only
                            // closes the dialog.
                            super.onFinish();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
        }

    }
}
