package com.raldetix.skiassistant.vipski.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The web view of the web screens; its VideoWebChromeClient shows the page's videos full screen.
 */
public class VideoEnabledWebView extends VipSkiWebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
