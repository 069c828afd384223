/*
 * Enables JavaScript and installs a WebViewClient on the given web view at construction time. Page
 * start and finish events go to whatever callback is set when they happen; with none set, only the
 * default WebViewClient handling runs.
 */
package com.raldetix.skiassistant.vipski.study;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldetix.skiassistant.vipski.webview.VipSkiWebView;

/**
 * 学习图文页的 WebView 设置：开启 JavaScript，页面开始/加载完成时通知回调。
 */
public class StudyWebHelper {

    public interface StudyWebCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    /**
     * It may be set or replaced at any time after construction, because each page event reads it
     * again.
     */
    private StudyWebCallback callback;

    public StudyWebHelper(VipSkiWebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (callback != null) {
                    callback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
            }
        });
    }

    public void setCallback(StudyWebCallback callback) {
        this.callback = callback;
    }
}
