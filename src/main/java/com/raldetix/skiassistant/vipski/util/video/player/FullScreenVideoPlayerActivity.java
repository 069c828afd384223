package com.raldetix.skiassistant.vipski.util.video.player;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.devbrackets.android.exomedia.listener.EMVideoViewControlsCallback;

public class FullScreenVideoPlayerActivity extends VideoPlayerActivity {
	private SystemUiListener systemUiListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets up listeners to watch for system ui visibility changes
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			systemUiListener = new SystemUiListener();
		}

		// Sets the initial state to full screen
		enterFullScreen();

		// Sets the listener to let us know about changes in fullscreen state
		videoView.setVideoViewControlsCallback(new VideoControlsListener());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		exitFullScreen();
	}

	/**
	 * Enters full screen mode for the activity
	 */
	private void enterFullScreen() {
		setFullScreen(true);
	}

	/**
	 * Enters standard mode for the activity, removing the fullscreen flags
	 */
	private void exitFullScreen() {
		setFullScreen(false);
	}

	/**
	 * Enables or disables the fullscreen flags for the activity
	 * 
	 * @param enabled
	 *            If true the fullscreen flags are added, else they are removed
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setFullScreen(boolean enabled) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			View decorView = getWindow().getDecorView();
			if (decorView != null) {
				decorView
						.setSystemUiVisibility(enabled ? getFullScreenFlags()
								: View.SYSTEM_UI_FLAG_VISIBLE);
				decorView.setOnSystemUiVisibilityChangeListener(systemUiListener);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private int getFullScreenFlags() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LOW_PROFILE
				: View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LOW_PROFILE;
	}

	/**
	 * A simple implementation of the {@link EMVideoViewControlsCallback} that
	 * makes sure the Fullscreen flags are set again when appropriate
	 */
	private class VideoControlsListener implements EMVideoViewControlsCallback {

		@Override
		public boolean onPlayPauseClicked() {
			return false;
		}

		@Override
		public boolean onPreviousClicked() {
			return false;
		}

		@Override
		public boolean onNextClicked() {
			return false;
		}

		@Override
		public boolean onControlsShown() {
			return false;
		}

		@Override
		public boolean onControlsHidden() {
			enterFullScreen();
			return false;
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private class SystemUiListener implements
			View.OnSystemUiVisibilityChangeListener {

		@Override
		public void onSystemUiVisibilityChange(int visibility) {
			// the fullscreen flag was cleared, update the video view
			if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
				videoView.showControls();
			}

		}
	}
}
