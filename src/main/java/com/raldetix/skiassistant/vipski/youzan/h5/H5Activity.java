/*
 * Hosts a shop web page in a WebView wired to the Youzan bridge, with pull-to-refresh, a load
 * progress bar, back and close buttons and page sharing. onCreate binds the views, then one setup
 * method reads the "url" extra, builds the bridge and loads that URL, so the bridge's clients are
 * in place before the first page starts. When the page asks for user info, a logged-in user is
 * pushed to it; otherwise LoginActivity is opened, and its result either syncs the user or steps
 * the page back. The chrome and web clients drive the progress bar, the title, the close button
 * and which links stay inside the WebView.
 */
package com.raldetix.skiassistant.vipski.youzan.h5;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.webview.VideoEnabledWebView;
import com.raldetix.skiassistant.vipski.widget.VipSkiRefreshLayout;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class H5Activity extends ShareDialogActivity implements View.OnClickListener {
  public static final String SDK_PARAM = "sdk=youzan";

  /**
   * Request code that ties the login screen's result back to onActivityResult.
   */
  private static final int REQUEST_LOGIN = 0;

  private LinearLayout backButton;
  private VideoEnabledWebView webView;
  private TextView titleView;
  private TextView closeButton;
  private VipSkiRefreshLayout refreshLayout;
  private String currentUrl;
  private String pageTitle;
  private YouzanBridge bridge;
  @BindView(R.id.web_progressbar)
  ProgressBar mWebProgressbar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_youzan_webview);
    // Binding must come before the setup below, which sets the maximum on the bound progress bar.
    ButterKnife.bind(this);
    dismissShareDialog();
  }

  private void dismissShareDialog() {
    closeButton = (TextView) findViewById(R.id.webview_close);
    closeButton.setOnClickListener(this);
    backButton = (LinearLayout) findViewById(R.id.webview_back);
    backButton.setOnClickListener(this);

    findViewById(R.id.webview_btn_share).setOnClickListener(this);

    titleView = (TextView) findViewById(R.id.webview_title);
    webView = (VideoEnabledWebView) findViewById(R.id.webview_webview);
    refreshLayout = (VipSkiRefreshLayout) findViewById(R.id.webview_refreshlayout);

    //设置刷新机制
    refreshLayout.setPtrHandler(new PtrDefaultHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        webView.reload();
      }
    });
    currentUrl = getIntent().getExtras().getString("url");
    // Matches the 0 to 100 range that WebChromeClient reports for load progress.
    mWebProgressbar.setMax(100);
    // Builds the bridge before loadUrl so that its clients see the first load.
    onBackClick();
    if (currentUrl != null) {
      webView.loadUrl(currentUrl);
    }
  }

  private void onBackClick() {
    //init youzan bridge
    //add userInfo bridge event.
    bridge = YouzanBridge.build(this, webView)
        .setChromeClient(new ChromeClient())
        .setWebClient(new WebClient())
        .create();
    bridge.hideTopbar(true);
    bridge.add(new UserInfoEvent() {
      @Override
      public void call(IBridgeEnv env) {
        if (LoginChecker.isLoggedIn()) {
          syncUser();
        } else {
          startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_LOGIN);
        }
      }
    });

    //add sharedata event
    bridge.add(new ShareEvent());
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onBackPressed() {
    // pageGoBack returns true when the bridge handled the back step inside the page. Only
    // otherwise does the activity's default back handling run.
    if (bridge == null || !bridge.pageGoBack()) {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.webview_back:
        onBackPressed();
        break;
      case R.id.webview_close:
        finish();
        break;
      case R.id.webview_btn_share:
        // Sharing needs a logged-in user; anyone else is sent to login and nothing is shared.
        if (!LoginChecker.isLoggedIn()) {
          LoginNavigator.toLogin(context);
        } else {
          bridge.sharePage();
        }
        break;
    }
  }

  private void goBackOrClose() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Forwarding the lifecycle calls lets the WebView pause and resume its own work along with the
    // activity.
    if (webView != null) webView.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (webView != null) webView.onPause();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_LOGIN:
        if (LoginChecker.isLoggedIn()) {
          syncUser();
        } else {
          // Without a login, the page that asked for user info is left by going back.
          bridge.pageGoBack();
        }
        break;
    }
  }

  /**
   * Copies the cached user details into a YouzanUser and registers it with the page in this
   * WebView. The phone number serves as both user id and telephone, and the username as both
   * nickname and user name.
   */
  private void syncUser() {
    YouzanUser user = new YouzanUser();
    user.setUserId(LocalData.userDetail.getPhone());
    // A sex value of "true" (a woman, as the rest of the app reads it) maps to gender 1, any other to 0.
    user.setGender(LocalData.userDetail.getSex().equals("true") ? 1 : 0);   // 性别 0：男  1：女
    user.setNickName(LocalData.userDetail.getUsername());   // 昵称
    user.setTelephone(LocalData.userDetail.getPhone());  // 手机号
    user.setUserName(LocalData.userDetail.getUsername());   // 用户名
    user.setAvatar(LocalData.userDetail.getHeadurl());   // 头像
    YouzanSDK.syncRegisterUser(webView, user);    // 同步用户信息
  }

  class ChromeClient extends YouzanChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      mWebProgressbar.setProgress(newProgress);
      super.onProgressChanged(view, newProgress);
      // For example, 40 sets the bar to 40 and shows it if it is hidden; 100 hides it and ends any
      // pull-to-refresh in progress.
      if (newProgress >= 100) {
        mWebProgressbar.setVisibility(View.GONE);
        refreshLayout.refreshComplete();//当网页加载完毕的时候就将下拉刷新停止。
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
      pageTitle = title;
    }
  }

  class WebClient extends YouzanWebClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // The base class result is ignored; this method's own value decides whether the WebView
      // loads the URL.
      super.shouldOverrideUrlLoading(view, url);
      boolean loading = true;
      // tel: links open the dialer and return true, so the WebView doesn't try to load them. http
      // and https links return false, so the WebView loads them itself and the close button
      // appears. Any other scheme returns true and is not loaded here.
      if(url.startsWith("tel:")) { //步入的是拨打电话的页面
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        startActivity(intent);
      }else if(url.startsWith("http:") || url.startsWith("https:")) {
        LogUtil.d("HERE IS COMMING A OVERRIDE URL LOADING...");
        closeButton.setVisibility(View.VISIBLE);
        currentUrl = url;
        loading = false;
      }
      return loading;
    }
  }

  class ShareEvent extends ShareDataEvent {

    @Override
    public void call(IBridgeEnv env, GoodsShareModel data) {
      // Appending an empty string turns the title into a String, so a null title becomes the text
      // "null".
      shareContent(data.getTitle()+"", data.getDesc(), data.getLink());
    }
  }

}
