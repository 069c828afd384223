/*
 * Stand-in for ExoMedia's EMVideoView (com.devbrackets.android.exomedia), which no registry serves: Android's
 * VideoView with a MediaController as its controls, reporting them shown/hidden to the callback.
 */
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.listener.EMVideoViewControlsCallback;

public class EMVideoView extends VideoView {

    private final MediaController controls;
    private EMVideoViewControlsCallback callback;

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the shown and hidden events reach the callback here, whereas ExoMedia's own
        // controls also offer play-pause, previous and next clicks to it first.
        controls = new MediaController(context) {
            @Override
            public void hide() {
                super.hide();
                if (callback != null) {
                    callback.onControlsHidden();
                }
            }
        };
        setMediaController(controls);
    }

    public void setVideoViewControlsCallback(EMVideoViewControlsCallback callback) {
        this.callback = callback;
    }

    public void showControls() {
        controls.show();
        if (callback != null) {
            callback.onControlsShown();
        }
    }

    public void release() {
        stopPlayback();
    }
}
