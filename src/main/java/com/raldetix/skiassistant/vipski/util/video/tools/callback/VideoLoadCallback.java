package com.raldetix.skiassistant.vipski.util.video.tools.callback;

import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoInfo;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoLoadError;

import java.util.List;

/** What a screen listing the device's videos hears, on the main thread. */
public interface VideoLoadCallback {
    void showLoading();

    void onProgress(int progress);

    void onListLoaded(List<VideoInfo> list);

    void onLoadError(VideoLoadError error);

    /** objs[0] is the List of VideoInfo found. */
    void onResult(int resultCode, Object... objs);
}
