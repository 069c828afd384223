/*
 * Stand-in for the Youzan SDK, which no registry serves (no Youzan shop account can be reached):
 * the signed-in user is handed to the shop page in the web view.
 */
package com.youzan.sdk;

import android.webkit.WebView;

public class YouzanSDK {

    public static void syncRegisterUser(WebView webView, YouzanUser user) {
        webView.loadUrl("javascript:window.YouzanUser=" + user + ";");
    }
}
