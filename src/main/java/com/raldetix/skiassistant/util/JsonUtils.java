/*
 * Static helpers for the server's JSON envelope: status 1 means success, the payload sits under
 * "result" and the error text under "msg". There are also two ways to show a failure to the user.
 */
package com.raldetix.skiassistant.util;

import android.content.Context;

import com.raldetix.skiassistant.widget.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils extends JSONObject {
    /**
     * 判断请求是否成功
     */
    public static boolean issuc(JSONObject jsonObject) {
        // optInt reads a missing or non-numeric status as 0, so that counts as failure.
        if (jsonObject.optInt("status") == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 有result的时候--->JSONObject
     */
    public static JSONObject creatJSONobject(JSONObject jsonObject) {
        if (jsonObject.optJSONObject("result") != null) {
            return jsonObject.optJSONObject("result");
        }
        return null;
    }

    /**
     * 有result的时候---->JSONArray
     */
    public static JSONArray creatJSONArray(JSONObject jsonObject) {
        if (jsonObject.optJSONArray("result") != null) {
            return jsonObject.optJSONArray("result");
        }
        return null;
    }

    /**
     * 有result的时候---->string
     */
    public static String creatString(JSONObject jsonObject) {
        if (jsonObject.has("result")) {
            return jsonObject.optString("result");
        }
        return null;
    }

    /**
     * 有result的时候---->int
     */
    public static int creatInt(JSONObject jsonObject) {
        // Returns -1 when there is no result key. A result that is present but not numeric gives 0
        // through optInt.
        if (jsonObject.has("result")) {
            return jsonObject.optInt("result");
        }
        return -1;
    }


    /**
     * 失败信息
     */
    public static String failure(JSONObject jsonObject) {
        // optString never returns null, so this branch is always taken and a missing msg gives an
        // empty string.
        if (jsonObject.optString("msg") != null) {
            return jsonObject.optString("msg");
        }
        return null;
    }

    public static void onfailure(Context context, JSONObject jsonObject) {
        // Shows the server's msg text in a dialog.
        new AlertDialog(context, JsonUtils.failure(jsonObject)).show();
    }
    
    public static void onfailure(Context context) {
        // Used when no server response is available. It shows a fixed network-error toast.
        ToastUtil.showShortToast(context, "连接失败，请检查你的网络设置。");
    }
}
