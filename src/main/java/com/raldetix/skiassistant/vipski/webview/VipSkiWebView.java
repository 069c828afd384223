/*
 * A WebView that exposes three JavaScript bridges to the pages it loads and forwards their calls
 * to listeners set by the host. Every load method registers the bridges before loading. The common
 * and study bridges run each call on the UI thread through fromOwnPage, which drops the call
 * unless the current page shares the scheme and authority of AppConfig.SERVER_URL. getShreParams
 * runs a script that reports the page's first image back into FirstImageJsInterface, which the
 * host reads through getVipskiJs together with the page title.
 */
package com.raldetix.skiassistant.vipski.webview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.vipski.webview.listener.JsCommonListener;
import com.raldetix.skiassistant.vipski.webview.listener.JsLibStudyListener;

import java.util.Map;

public class VipSkiWebView extends WebView {

	public VipSkiWebView(Context context) {
		super(context);
		initJsInterfaces();
	}

	public VipSkiWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initJsInterfaces();
	}

	public VipSkiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initJsInterfaces();
	}

	/**
	 * Built in every constructor, so it exists before any load and keeps its imageUrl and
	 * pageTitle across loads.
	 */
	private FirstImageJsInterface vipskiJs;

	private void initJsInterfaces() {
		vipskiJs = new FirstImageJsInterface();
	}

	/**
	 * Runs before every load. The first-image bridge is the same object each time, while the other
	 * two are new instances that read the current listeners from this view.
	 */
	private void addJsInterfaces() {
		addJavascriptInterface(vipskiJs, "_VipskiGetFirstImage");
		addJavascriptInterface(new CommonJsInterface(),
				"_VipskiClientJsLib_Common");
		addJavascriptInterface(new StudyJsInterface(),
				"_VipskiClientJsLib_Study");
	}

	public void getShreParams() {
		// If the page has no img element, _firstImage is undefined and the script throws before
		// calling the bridge, so imageUrl keeps its earlier value.
		String shareJs = "javascript:";
		shareJs += "function _VipSkiGetFirstImg() {";
		shareJs += "var _firstImage = document.getElementsByTagName('img')[0];";
		shareJs += "_VipskiGetFirstImage.getFirstImageUrl(_firstImage.src);";
		shareJs += "};";
		shareJs += "_VipSkiGetFirstImg();";

		// The title is stored at once, but imageUrl arrives later on the bridge thread, so a read
		// made right after this call may see the old URL.
		vipskiJs.pageTitle = getTitle();
		this.loadUrl(shareJs);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		addJsInterfaces();
		super.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {
		addJsInterfaces();
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public void loadUrl(String url) {
		addJsInterfaces();
		super.loadUrl(url);
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		addJsInterfaces();
		super.loadUrl(url, additionalHttpHeaders);
	}

	public FirstImageJsInterface getVipskiJs() {
		return vipskiJs;
	}

	// 获取第一张图片的js接口
	public class FirstImageJsInterface {
		public String imageUrl;
		public String pageTitle;

		@JavascriptInterface
		public void getFirstImageUrl(String imgUrl) {
			this.imageUrl = imgUrl;
		}
	}

	/**
	 * Runs a call of the page on the UI thread, and only while the page comes from the app's own
	 * server, so that a page of another site cannot pay, log in or reply through the bridges.
	 */
	private void fromOwnPage(final Runnable call) {
		post(() -> {
			// getUrl is read here on the UI thread. With no page loaded, String.valueOf gives
			// "null", which parses without a scheme, so the call is dropped.
			Uri page = Uri.parse(String.valueOf(getUrl()));
			Uri own = Uri.parse(AppConfig.SERVER_URL);
			// Scheme and authority (host, port and user info) must both match, but the path is not
			// checked. The http and https forms of one host count as different, while every path
			// on the server passes.
			if (own.getScheme().equals(page.getScheme())
					&& own.getEncodedAuthority().equals(page.getEncodedAuthority())) {
				call.run();
			}
		});
	}

	// 公用js接口
	private JsCommonListener commonListener;

	public void setJsCommonListener(JsCommonListener commonListener) {
		this.commonListener = commonListener;
	}

	public class CommonJsInterface {
		@JavascriptInterface
		public void share(String title, String content, String url,
				String imageUrl) {
			LogUtil.e("Js common share ");
			fromOwnPage(() -> {
				if (commonListener != null) {
					commonListener.onShare(title, content, url, imageUrl);
				}
			});
		}

		@JavascriptInterface
		public void pay(String money, String gOrderId) {
			LogUtil.e("Js common pay ");
			fromOwnPage(() -> {
				if (commonListener != null) {
					commonListener.onPay(money, gOrderId);
				}
			});
		}

		@JavascriptInterface
		public void login() {
			fromOwnPage(() -> {
				if (commonListener != null) {
					commonListener.onLogin();
				}
			});
		}

		@JavascriptInterface
		public void me(String userToken) {
			LogUtil.e("Js common share ");
			fromOwnPage(() -> {
				if (commonListener != null) {
					commonListener.onMe(userToken);
				}
			});
		}
	}

	// 学习模块js接口
	private JsLibStudyListener studyListener;

	public void setJsLibStudy(JsLibStudyListener studyListener) {
		this.studyListener = studyListener;
	}

	public class StudyJsInterface {

		@JavascriptInterface
		public void video(String videoId) {
			fromOwnPage(() -> {
				if (studyListener != null) {
					studyListener.onVideo(videoId);
				}
			});
		}

		@JavascriptInterface
		public void text(String text) {
			fromOwnPage(() -> {
				if (studyListener != null) {
					studyListener.onText(text);
				}
			});
		}

		@JavascriptInterface
		public void reply(String userId, String userToken, String topicId,
				String topicType, String userName) {
			fromOwnPage(() -> {
				if (studyListener != null) {
					studyListener.onReply(userId, userToken, topicId,
							topicType, userName);
				}
			});
		}
	}
}
