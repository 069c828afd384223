package com.raldetix.skiassistant.vipski.util.video.tools.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.raldetix.skiassistant.vipski.util.video.tools.callback.VideoLoadCallback;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoInfo;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoLoadError;

import java.util.List;

/** Hands VideoCompressor's loading events, from any thread, to the callback on the main thread. */
public class VideoCompressListener {

    private final VideoLoadCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public VideoCompressListener(VideoLoadCallback callback) {
        this.callback = callback;
    }

    public void onStart() {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.showLoading();
            }
        });
    }

    public void onLoaded(final List<VideoInfo> list) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(Activity.RESULT_OK, list);
            }
        });
    }

    public void onError(final VideoLoadError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadError(error);
            }
        });
    }
}
