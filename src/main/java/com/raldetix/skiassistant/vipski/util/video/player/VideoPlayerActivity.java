package com.raldetix.skiassistant.vipski.util.video.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.devbrackets.android.exomedia.EMVideoView;
import com.raldetix.skiassistant.R;

public class VideoPlayerActivity extends Activity implements
		MediaPlayer.OnPreparedListener {
	public static final String extraIndexKey = "EXTRA_INDEX";

	private String videoUri;

	protected EMVideoView videoView;

	protected boolean resumeOnStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video_player_activity);

		readExtras();
		initVideoView();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Remember that the video was playing so it can be resumed on start
		if (videoView.isPlaying()) {
			resumeOnStart = true;
			videoView.pause();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Resume the video if we stopped it
		if (resumeOnStart) {
			videoView.start();
			resumeOnStart = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Release the video view
		videoView.release();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Start the video playback now that it is prepared.
		videoView.start();
	}

	protected void readExtras() {
		Bundle extras = getIntent().getExtras();

		// Reads the URI of the video to play
		videoUri = extras.getString(extraIndexKey);
	}

	protected void initVideoView() {
		videoView = (EMVideoView) findViewById(R.id.video_play_activity_video_view);
		videoView.setOnPreparedListener(this);

		videoView.setVideoURI(Uri.parse(videoUri));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				videoView.setVideoURI(Uri.parse(videoUri));
			}
		});
	}
}
