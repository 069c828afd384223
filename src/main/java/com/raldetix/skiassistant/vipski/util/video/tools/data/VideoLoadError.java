package com.raldetix.skiassistant.vipski.util.video.tools.data;

/** Why the device's videos could not be listed. */
public class VideoLoadError {
    private final String message;

    public VideoLoadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
