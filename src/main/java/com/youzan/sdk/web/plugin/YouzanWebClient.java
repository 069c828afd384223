/*
 * Keeps a stack of visited URLs for a separate back navigation through popLastPageUrl, sets the
 * bridge ready flag in the page after each started load finishes, and lets Utils.dealWAPWxPay
 * decide every URL override. onPageStarted, recordUrl and onPageFinished share the pageStack,
 * pendingUrl and pageLoading fields.
 */
package com.youzan.sdk.web.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.Utils;
import com.youzan.sdk.a.h;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * Youzan Basic WebClient
 * 有赞Web通用客户端，添加微信WAP支付链接的处理。
 * 添加记录Web访问历史，支持独立的本地后退接口。
 * 添加页面加载完成之后桥接代码注入
 */
public class YouzanWebClient extends WebViewClient {
    private final Stack<String> pageStack = new Stack<>();
    private WeakReference<Activity> targetActivity;
    private String pendingUrl;
    private boolean pageLoading = false;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A start while the previous load is unfinished moves the top URL into pendingUrl;
        // recordUrl later pushes it back in place of a URL for which h.ʻ holds.
        if (pageLoading && pageStack.size() > 0) {
            pendingUrl = pageStack.pop();
        }
        recordUrl(url);
        pageLoading = true;
    }

    private void recordUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String lastUrl = getLastPageUrl();
        // Skips a URL equal, ignoring case, to the top entry, so consecutive loads of the same
        // page are recorded once.
        if (TextUtils.isEmpty(lastUrl) || !url.equalsIgnoreCase(lastUrl)) {
            if (!h.ʻ(url)) {
                pageStack.push(url);
            } else if (!TextUtils.isEmpty(pendingUrl)) {
                pageStack.push(pendingUrl);
                pendingUrl = null;
            }
        }
    }

    private synchronized String getLastPageUrl() {
        String url = null;
        if (pageStack.size() > 0) {
            url = pageStack.peek();
        }
        return url;
    }

    /**
     * Drops the current page, then removes and returns the one beneath it, so [A, B, C] returns B
     * and leaves [A]; with fewer than two entries it returns null and changes nothing.
     */
    public String popLastPageUrl() {
        String url = null;
        if (pageStack.size() >= 2) {
            pageStack.pop();
            url = pageStack.pop();
        }
        return url;
    }

    public void setTargetActivity(Activity targetActivity) {
        this.targetActivity = new WeakReference<>(targetActivity);
    }

    protected Activity getActivity() {
        return targetActivity != null ? targetActivity.get() : null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageLoading) {
            pageLoading = false;
            view.loadUrl("javascript:var isReadyForYouZanJSBridge=true;");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return Utils.dealWAPWxPay(getActivity(), url, true);
    }
}
