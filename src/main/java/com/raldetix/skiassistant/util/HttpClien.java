/*
 * Holds a single AsyncHttpClient, created when the class loads. Every request made through
 * getClient shares it and its settings.
 */
package com.raldetix.skiassistant.util;

import com.loopj.android.http.AsyncHttpClient;

public class HttpClien {
    private static HttpClien http = new HttpClien();
    private AsyncHttpClient client;

    private HttpClien() {
        client = new AsyncHttpClient();
    }

    public static HttpClien getInstance() {
        return http;
    }

    public AsyncHttpClient getClient() {
        return client;
    }

}
