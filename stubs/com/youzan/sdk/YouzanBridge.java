/*
 * Stand-in for the Youzan SDK's web bridge, which no registry serves: joins the page in the web
 * view to the app (clients, page calls to the added events, back through the page history, share).
 */
package com.youzan.sdk;

import android.app.Activity;
import android.webkit.WebView;

import com.youzan.sdk.web.bridge.IBridgeDispatcher;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.Event;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.util.HashMap;
import java.util.Map;

public class YouzanBridge implements IBridgeDispatcher, IBridgeEnv {

    private final Activity activity;
    private final WebView webView;
    private final Map<String, Event> events = new HashMap<>();
    private YouzanChromeClient chromeClient;
    private YouzanWebClient webClient;

    private YouzanBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public static YouzanBridge build(Activity activity, WebView webView) {
        return new YouzanBridge(activity, webView);
    }

    public YouzanBridge setChromeClient(YouzanChromeClient chromeClient) {
        this.chromeClient = chromeClient;
        return this;
    }

    public YouzanBridge setWebClient(YouzanWebClient webClient) {
        this.webClient = webClient;
        return this;
    }

    public YouzanBridge create() {
        chromeClient.setActivity(activity);
        chromeClient.setDispatcher(this);
        webClient.setTargetActivity(activity);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        return this;
    }

    /** The stand-in puts no top bar of its own over the page, so there is none to hide. */
    public void hideTopbar(boolean hide) {
    }

    public YouzanBridge add(Event event) {
        events.put(event.subscribe(), event);
        return this;
    }

    @Override
    public void dispatch(String method, String data) {
        Event event = events.get(method);
        if (event != null) {
            event.call(this, data);
        }
    }

    /** Loads the page before the current one; false when there is none. */
    public boolean pageGoBack() {
        String url = webClient.popLastPageUrl();
        if (url == null) {
            return false;
        }
        webView.loadUrl(url);
        return true;
    }

    /** Asks the page for its share data; it comes back to the share-data event. */
    public void sharePage() {
        webView.loadUrl("javascript:YouzanJSBridge.call('shareData',{title:document.title,desc:'',link:location.href});");
    }
}
