package com.raldetix.skiassistant.vipski.webview.listener;

/**
 * What the page's common js lib (_VipskiClientJsLib_Common) asks the app for.
 */
public interface JsCommonListener {
	void onShare(String title, String content, String url, String imageUrl);

	void onPay(String money, String orderId);

	void onLogin();

	void onMe(String userToken);
}
