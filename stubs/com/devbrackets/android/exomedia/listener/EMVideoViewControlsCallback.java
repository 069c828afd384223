/* Stand-in for ExoMedia's controls callback (com.devbrackets.android.exomedia), which no registry serves. */
package com.devbrackets.android.exomedia.listener;

public interface EMVideoViewControlsCallback {
    boolean onPlayPauseClicked();

    boolean onPreviousClicked();

    boolean onNextClicked();

    boolean onControlsShown();

    boolean onControlsHidden();
}
