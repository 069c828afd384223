package com.raldetix.skiassistant.vipski.util.video.tools.data;

/** Why the device's videos could not be listed. */
public class VideoLoadError {
}
