package com.raldetix.skiassistant.vipski.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Plays a page's video full screen: the video view goes into videoLayout in place of the page
 * (nonVideoView) until the video leaves full screen or back is pressed.
 */
public class VideoWebChromeClient extends WebChromeClient {

	public interface FullscreenListener {
		void onFullscreenChanged(boolean fullscreen);
	}

	private final View nonVideoView;
	private final ViewGroup videoLayout;
	private final View loadingView;
	private View videoView;
	private CustomViewCallback videoCallback;
	private FullscreenListener fullscreenListener;

	public VideoWebChromeClient(View nonVideoView, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
		this.nonVideoView = nonVideoView;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public void setFullscreenListener(FullscreenListener fullscreenListener) {
		this.fullscreenListener = fullscreenListener;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoCallback = callback;
		nonVideoView.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (fullscreenListener != null) {
			fullscreenListener.onFullscreenChanged(true);
		}
	}

	@Override
	public void onHideCustomView() {
		if (videoView == null) {
			return;
		}
		videoLayout.removeView(videoView);
		videoLayout.setVisibility(View.GONE);
		nonVideoView.setVisibility(View.VISIBLE);
		videoView = null;
		videoCallback.onCustomViewHidden();
		if (fullscreenListener != null) {
			fullscreenListener.onFullscreenChanged(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}

	/** Leaves full screen when a video is shown; false when there was none. */
	public boolean onBackPressed() {
		if (videoView == null) {
			return false;
		}
		onHideCustomView();
		return true;
	}
}
