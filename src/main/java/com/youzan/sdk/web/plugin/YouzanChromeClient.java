/*
 * Injects a bridge script into each page once load progress passes 25 percent, passes JavaScript
 * prompt messages to a settable IBridgeDispatcher, and answers file chooser requests with an image
 * picked from the gallery. The injected and injectedUrl fields carry state between progress
 * reports, and a chooser callback is held until receiveImage answers it. setActivity must be
 * called before a chooser request; since this class calls receiveImage itself only on failure, the
 * result of a successful pick has to be passed in from outside.
 */
package com.youzan.sdk.web.plugin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Toast;

import com.youzan.sdk.YouzanLog;
import com.youzan.sdk.a.h;
import com.youzan.sdk.web.bridge.IBridgeDispatcher;
import com.youzan.sdk.web.bridge.a_2;
import com.youzan.sdk.web.bridge.d;

import java.lang.ref.WeakReference;

/**
 * WebView 支持
 * 支持修改BridgeDispatch，方便任意注册桥接方法。
 * 处理页面进度，如果页面进度超过25%之后，就立刻注入桥接代码
 */
public class YouzanChromeClient extends WebChromeClient {
    /**
     * Measured in percent: progress of 25 or below resets injection, and 26 or above can trigger
     * it.
     */
    static final int PROGRESS_THRESHOLD = 25;// %

    private IBridgeDispatcher dispatcher;
    private boolean injected = false;
    private String injectedUrl = null;
    private WeakReference<Activity> activityRef = null;
    private ValueCallback<Uri> filePathCallback = null;
    private ValueCallback<Uri[]> filePathsCallback = null;
    /**
     * Request code for the image pick; it stays 0 unless setAutoRequestId changes it.
     */
    private int autoRequestId;

    public IBridgeDispatcher getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(IBridgeDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Grants a fixed 5,242,880 bytes, whatever estimatedSize or totalUsedQuota report.
     */
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
            long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        //设置html缓存,数值为5M字节
        quotaUpdater.updateQuota(5 * 1024 * 1024);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // 页面加载完成前 >PROGRESS_THRESHOLD 的时候注入
        if (progress <= PROGRESS_THRESHOLD) {
            injected = false;
        } else if (!injected || !h.ʻ(injectedUrl, view.getUrl())) {
            startInject(view);
        }
        super.onProgressChanged(view, progress);
    }

    private void startInject(WebView webView) {
        if (webView == null) return;
        // Recorded before loading, so the next progress reports see this URL as already injected.
        injectedUrl = webView.getUrl();
        injected = true;
        webView.loadUrl(new a_2().ʽ());
        webView.loadUrl("javascript:var isReadyForYouZanJSBridge=true;");
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        boolean bool;
        if (dealJsPromptMessage(message)) {
            // A handled message is confirmed with a fixed code-200 JSON, and returning true means
            // WebView shows no prompt dialog of its own.
            result.confirm("{\"code\": 200, \"result\":\"\"}");
            bool = true;
        } else {
            bool = super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return bool;
    }

    private boolean dealJsPromptMessage(String message) {
        // Returns true only when a dispatcher is present and d.ʻ() is true; otherwise onJsPrompt
        // falls back to the default handling.
        if (getDispatcher() != null) {
            d promptMessage = new d(message);
            if (promptMessage.ʻ()) {
                getDispatcher().dispatch(promptMessage.ʽ(), promptMessage.ʼ());
                return true;
            }
        } else {
            YouzanLog.w("Dispatcher is Null");
        }
        return false;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * 打开相册时使用的请求码
     */
    private int getAutoRequestId() {
        return autoRequestId;
    }

    /**
     * 修改默认的AutoRequestId
     *
     * @param autoRequestId 要修改的ID
     */
    public void setAutoRequestId(int autoRequestId) {
        this.autoRequestId = autoRequestId;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    // file upload callback
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // acceptType and capture are ignored, so every request opens the same image pick.
        webChoosePic(valueCallback);
    }

    // file upload callback
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        webChoosePic(valueCallback);
    }

    // file upload callback
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells WebView that filePathCallback will be answered; the chooser
        // parameters are ignored.
        webChoosePics(filePathCallback);
        return true;
    }

    private void startActivityForChoosePic() {
        Activity activity = getActivity();
        final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With no Activity, or no app for ACTION_PICK, nothing starts and the stored callback
        // is answered with null.
        if (null != activity && intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivityForResult(intent, getAutoRequestId());
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(activity, "系统没有相册", Toast.LENGTH_SHORT).show();
                // Each failure path answers the pending callback with null, so the request does
                // not stay open.
                receiveImage(null);
            } catch (Exception e2) {
                e2.printStackTrace();
                receiveImage(null);
            }
        } else {
            YouzanLog.w("open image pick failed");
            receiveImage(null);
        }
    }

    protected void webChoosePic(ValueCallback<Uri> valueCallback) {
        // Replaces any earlier pending single callback without answering it.
        filePathCallback = valueCallback;
        startActivityForChoosePic();
    }

    protected void webChoosePics(ValueCallback<Uri[]> valueCallback) {
        filePathsCallback = valueCallback;
        startActivityForChoosePic();
    }

    /**
     * Answers at most one pending callback per call, the single one first, and clears it so a
     * repeat call delivers nothing. When data is null, either kind receives null; the multiple
     * kind otherwise gets a one-element array parsed from getDataString.
     */
    public final void receiveImage(Intent data) {
        if (filePathCallback != null) {
            Uri result = data == null ? null : data.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (filePathsCallback != null) {
            Uri[] result = data == null || data.getDataString() == null ? null : new Uri[]{Uri.parse(data.getDataString())};
            filePathsCallback.onReceiveValue(result);
            filePathsCallback = null;
        }
    }
}
