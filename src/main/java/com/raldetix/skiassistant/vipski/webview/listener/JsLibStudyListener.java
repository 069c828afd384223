package com.raldetix.skiassistant.vipski.webview.listener;

/**
 * What the page's study js lib (_VipskiClientJsLib_Study) asks the app for.
 */
public interface JsLibStudyListener {
	void onVideo(String videoId);

	void onText(String text);

	void onReply(String userId, String userToken, String topicId, String topicType, String userName);
}
