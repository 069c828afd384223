/*
 * Shows a web page named by the "url" intent extra in a custom web view that reports page actions
 * back to this activity through JS listener callbacks, and handles navigation, sharing, payment
 * and fullscreen video around it. onCreate inflates the layout, binds the progress bar and then
 * sets up views, web settings and both clients in one pass, and the view fields used by every
 * later callback are set only there. Payment starts either from an intercepted "pay/do" link or
 * from onPay; both store payReturnUrl, which onActivityResult loads after a successful result. The
 * current URL and page title are kept in fields that the share button reads.
 */
package com.raldetix.skiassistant.vipski.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.PayLogHelper;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryUserActivity;
import com.raldetix.skiassistant.vipski.study.mvp.StudyVideoActivity;
import com.raldetix.skiassistant.vipski.study.textdetail.StudyTextActivity;
import com.raldetix.skiassistant.vipski.webview.listener.JsCommonListener;
import com.raldetix.skiassistant.vipski.webview.listener.JsLibStudyListener;
import com.raldetix.skiassistant.vipski.widget.VipSkiRefreshLayout;
import com.umeng.socialize.media.UMImage;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.net.URLDecoder;

public class WebViewActivity extends ShareDialogActivity implements View.OnClickListener, JsCommonListener, JsLibStudyListener {
    private VideoEnabledWebView webView;
    private LinearLayout backLayout;
    private TextView closeButton;
    /**
     * Current page URL: first the intent extra, then each http(s) link the client lets load, with
     * login parameters appended; the share button sends it as the link.
     */
    private String url;
    /**
     * Last title reported by the chrome client, used as the share title.
     */
    private String pageTitle;
    /**
     * Page to load after a successful payment; both payment paths set it before startPayment runs.
     */
    private String payReturnUrl;//支付成功后回调页面

    private TextView titleView;

    @BindView(R.id.web_progressbar)
    ProgressBar mWebProgressbar;

    private VipSkiRefreshLayout refreshLayout;
    private VideoWebChromeClient chromeClient;
    private View topBar;

    private MyProgressDialog loadingDialog;

    /**
     * Lets onActivityResult tell the payment screen's result apart from any other.
     */
    private static final int REQUEST_CODE_PAY = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Binding has to come before the setup call below, which reads mWebProgressbar.
        ButterKnife.bind(this);
        // Runs the whole view and web view setup and starts loading; it looks views up by id, so
        // it must follow setContentView.
        dismissShareDialog();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void dismissShareDialog() {

        topBar = findViewById(R.id.activity_detail_top);
        closeButton = (TextView) findViewById(R.id.webview_close);
        closeButton.setOnClickListener(this);

        backLayout = (LinearLayout) findViewById(R.id.webview_back);
        backLayout.setOnClickListener(this);
        findViewById(R.id.webview_btn_share).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.webview_title);
        webView = (VideoEnabledWebView) findViewById(R.id.webview_webview);

        refreshLayout = (VipSkiRefreshLayout) findViewById(R.id.webview_refreshlayout);
        // Pull-to-refresh reloads the page; the chrome client's progress callback ends the refresh
        // once progress reaches 100.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                webView.reload();
            }
        });

        ViewGroup mContentView = (ViewGroup) findViewById(R.id.videoLayout);

        // getExtras is read without a null check, so the launching intent must carry extras; a
        // missing "url" key leaves url null and the check further down then skips loading.
        url = getIntent().getExtras().getString("url");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        String UA = webView.getSettings().getUserAgentString();
        // Pages see the web view's default user agent with "/vipski/1.0" appended.
        webView.getSettings().setUserAgentString(UA + "/vipski/1.0");

        // Registers this activity as the web view's JsCommonListener.
        onBackClick();
        // Matches the 0 to 100 range that onProgressChanged delivers.
        mWebProgressbar.setMax(100);

        loadingDialog = new MyProgressDialog(context);

        // Registers this activity as the web view's JsLibStudyListener.
        webView.setJsLibStudy(this);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Starting at true means the web view does not load the link itself; only the
                // http/https branch hands loading back by returning false.
                boolean result = true;
                // Phone links open the dialer with the number prefilled instead of loading in the
                // page.
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                }else{
                        // 支付链接：取出 charge 参数并调起支付
                        if (url.contains("pay/do")) {
                            LogUtil.e(url);
                            // Only links containing "pay/do", "charge" and "&url" are treated as
                            // payment requests; any other link falls through to the normal
                            // handling below.
                            if (url.contains("charge") && url.contains("&url")) {
                                // Takes the text between "charge=" and "&url"; the +7 skips the
                                // seven characters of "charge=". For
                                // "...pay/do?charge=abc&url=http%3A%2F%2Fx" this gives "abc".
                                String charge = url.substring(url.indexOf("charge=") + 7, url.indexOf("&url"));
                                if (!TextUtils.isEmpty(charge)) {
                                    PayLogHelper.log(url);
                                    payReturnUrl = URLDecoder.decode(url.substring(url.indexOf("&url=") + 5));
                                    LogUtil.e(charge);
                                    startPayment(URLDecoder.decode(charge));
                                    // Returning here means the payment link itself never loads in
                                    // the page.
                                    return true;
                                }
                            }
                        }

                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        LogUtil.d("HERE IS COMMING A OVERRIDE URL LOADING...");
                        // The close button appears once any in-page link navigates, so the user
                        // can leave without stepping back through all of the history.
                        closeButton.setVisibility(View.VISIBLE);
                        LogUtil.d("url =  " + url);
                        // The stored url, later used for sharing, carries the login parameters,
                        // while returning false lets the web view load the link exactly as
                        // requested.
                        url = LoginNavigator.appendLoginParams(url);
                        WebViewActivity.this.url = url;
                        result = false;
                    }
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                LogUtil.e("onstar " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs the custom web view's getShreParams after every finished page load.
                webView.getShreParams();
            }
        });

        // The chrome client is given the refresh layout, the video container and the web view; its
        // fullscreen events drive the listener set below.
        chromeClient = new VideoWebChromeClient(refreshLayout, mContentView, null, webView) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mWebProgressbar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
                // At 100 the bar hides, the first-load dialog closes and any running
                // pull-to-refresh ends; any lower value shows the bar again, so a reload going
                // from 10 to 100 shows the bar and then hides it.
                if (newProgress >= 100) {
                    mWebProgressbar.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                    refreshLayout.refreshComplete();
                } else {
                    if (mWebProgressbar.getVisibility() != View.VISIBLE) {
                        mWebProgressbar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                titleView.setText(title);
                // Kept so that the share button can use the latest title.
                pageTitle = title;
            }
        };

        chromeClient.setFullscreenListener(new VideoWebChromeClient.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean fullscreen) {
                if (fullscreen) {
                    // Entering fullscreen forces landscape, hides the top bar, sets the fullscreen
                    // and keep-screen-on window flags, and dims the system bars.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    if (topBar.getVisibility() == View.VISIBLE)
                        topBar.setVisibility(View.GONE);

                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // SYSTEM_UI_FLAG_LOW_PROFILE needs API level 14, so older devices only get the
                    // window flags.
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }


                } else {

                    if (topBar.getVisibility() != View.VISIBLE)
                        topBar.setVisibility(View.VISIBLE);

                    // Leaving fullscreen reverses each step and forces portrait rather than
                    // restoring the earlier orientation.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= 14) {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                }


            }
        });

        webView.setWebChromeClient(chromeClient);
        // Loading starts only when a URL was passed in; the dialog shown here is dismissed by the
        // progress callback at 100.
        if (url != null) {
            LogUtil.e(url);
            webView.loadUrl(url);
            loadingDialog.show();
        }
    }

    private void onBackClick() {
        webView.setJsCommonListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the chrome client first; only when it returns false does the page step back
        // in its history or the activity finish.
        if (!chromeClient.onBackPressed()) {
            goBackOrFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview_back:
                goBackOrFinish();
                break;
            case R.id.webview_close:
                finish();
                break;
            case R.id.webview_btn_share:
                // Sharing requires login; a logged-out user is sent to login and nothing is
                // shared.
                if (!LoginChecker.isLoggedIn()) {
                    LoginNavigator.toLogin(context);
                    break;
                }

                VipSkiWebView.FirstImageJsInterface jsInterface = webView.getVipskiJs();
                // Whether the web view's JS interface holds an image URL decides between a plain
                // share and a share with an image; both send a single space as the description.
                if (TextUtils.isEmpty(jsInterface.imageUrl)) {
                    shareContent("" + pageTitle, " ".toString(), url);
                } else {
                    shareWithImage("" + pageTitle, " ", new UMImage(context, jsInterface.imageUrl), url);
                }
                break;
        }
    }

    private void goBackOrFinish() {

        String currentUrl = webView.getUrl();
        LogUtil.e("getUrl " + currentUrl);
        // Stepping back within page history comes first; the activity closes only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            webView.onResume();
            // After returning logged in, a page whose URL still holds "reguserid=-1" is loaded
            // again with login parameters appended; when history allows, it first steps back once.
            if (LoginChecker.isLoggedIn()) {
                String url = webView.getUrl();
                if (url != null && url.contains("reguserid=-1")) {
                    url = LoginNavigator.appendLoginParams(url);
                    if (webView.canGoBack())
                        webView.goBack();
                    webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            // Passing pause and resume on to the web view keeps its state in step with the
            // activity lifecycle.
            webView.onPause();
        }
    }

    private void startPayment(String charge) {
        Intent intent = new Intent();
        String packageName = getPackageName();
        // Targets the WXPayEntryActivity class inside this app's own package by name and passes
        // the charge under the extra key shown.
        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
        intent.setComponent(componentName);
        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
        // The result comes back through onActivityResult under REQUEST_CODE_PAY.
        startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    /**
     * onActivityResult 获得支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付页面返回处理
        if (requestCode == REQUEST_CODE_PAY) {
            // Results other than RESULT_OK are ignored without any message.
            if (resultCode == Activity.RESULT_OK) {
                //交易结果
                String result = data.getExtras().getString("pay_result");
                // 错误信息
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                LogUtil.e("result = " + result + " errorMessage = " + errorMsg + "  extraMsg = " + extraMsg);

                // On "success" the stored return page is loaded with login parameters, and nothing
                // loads when it is empty; "user_cancelled" shows a cancel toast, and any other
                // result shows a failure toast.
                if ("success".equals(result)) {
                    LogUtil.e("success");
                    //支付成功，执行相关操作
                    if (!TextUtils.isEmpty(payReturnUrl)) {
                        payReturnUrl = LoginNavigator.appendLoginParams(payReturnUrl);
                        webView.loadUrl(payReturnUrl);
                    }
                } else if (errorMsg.equals("user_cancelled")) {
                    ToastUtil.show(context, "支付取消");
                } else {
                    ToastUtil.show(context, "支付失败");
                }
            }
        }
    }

    @Override
    public void onPay(String charge, String url) {
        LogUtil.e("charge = " + charge + " url = " + url);
        // An empty charge is ignored and leaves payReturnUrl unchanged; otherwise the url given by
        // the page becomes the return page.
        if (!TextUtils.isEmpty(charge)) {
            payReturnUrl = url;
            LogUtil.e(charge);
            startPayment(charge);
        }
    }

    @Override
    public void onLogin() {
        // Login opens only for a logged-out user; otherwise the request is dropped.
        if (!LoginChecker.isLoggedIn())
            LoginNavigator.toLogin(context);
    }

    @Override
    public void onShare(String title, String description, String url, String imageUrl) {
        // A logged-out user is sent to login instead; otherwise the share uses the page's own
        // title, description, link and image URL.
        if (!LoginChecker.isLoggedIn())
            LoginNavigator.toLogin(context);
        else {
            LogUtil.e("title = " + title + " imageurl = " + imageUrl + " desc = " + description + " url = " + url);
            shareWithImage(title, description, new UMImage(context, imageUrl), url);
        }
    }

    @Override
    public void onMe(String userId) {
        int id;
        try {
            // A non-numeric id such as "abc" throws NumberFormatException, which is swallowed, so
            // no profile screen opens.
            id = Integer.valueOf(userId);
            StoryUserActivity.launch(context, id);
        } catch (NumberFormatException ignored) {

        }
    }

    @Override
    public void onVideo(String id) {
        try {
            // Same as onMe: an id that does not parse is dropped without opening the video screen.
            int videoId = Integer.parseInt(id);
            StudyVideoActivity.start(context, videoId);
        } catch (NumberFormatException ignored) {

        }
    }

    @Override
    public void onText(String id) {
        // The id is passed through as a string, unparsed.
        StudyTextActivity.start(context, id);
    }

    @Override
    public void onReply(String userId, String userToken, String topicId, String topicType, String userName) {

    }
}
