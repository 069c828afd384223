/*
 * Stand-in for the Youzan SDK's bridge message (obfuscated com.youzan.sdk.web.bridge.d), which no
 * registry serves: reads a js prompt sent by the a_2 script.
 */
package com.youzan.sdk.web.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class d {

    static final String PREFIX = "youzanjs:";

    private String method;
    private String data;

    public d(String message) {
        if (message != null && message.startsWith(PREFIX)) {
            try {
                JSONObject json = new JSONObject(message.substring(PREFIX.length()));
                method = json.optString("method");
                data = json.optString("data");
            } catch (JSONException e) {
                method = null;
            }
        }
    }

    /** True for a bridge call. */
    public boolean ʻ() {
        return method != null && method.length() > 0;
    }

    public String ʽ() {
        return method;
    }

    public String ʼ() {
        return data;
    }
}
