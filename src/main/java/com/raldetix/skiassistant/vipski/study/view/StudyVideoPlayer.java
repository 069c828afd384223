/*
 * Extends the JieCao standard player with a ratio setter that feeds widthRatio and heightRatio,
 * and a two-argument setUp in normal screen layout. It also adds a listener that is told each time
 * control visibility is applied.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * JieCao 播放器加上学习视频页用到的：按比例定高、(地址, 标题) 设置、控制栏显示/隐藏的通知。
 */
public class StudyVideoPlayer extends JCVideoPlayerStandard {

    public interface onShowViewListener {
        void showView();

        void hideView();
    }

    private onShowViewListener showViewListener;

    public StudyVideoPlayer(Context context) {
        super(context);
    }

    public StudyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 高 = 宽 * height / width */
    public void setProporttion(int width, int height) {
        // A ratio of 16 to 9 on a player 720 pixels wide gives a height of 405 pixels.
        widthRatio = width;
        heightRatio = height;
    }

    public void setUp(String url, String title) {
        setUp(url, SCREEN_LAYOUT_NORMAL, title);
    }

    public void setOnShowViewListener(onShowViewListener listener) {
        showViewListener = listener;
    }

    @Override
    public void setAllControlsVisible(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int coverImg, int bottomPro) {
        super.setAllControlsVisible(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);
        if (showViewListener != null) {
            // Only the top control bar decides: VISIBLE calls showView and any other value calls
            // hideView, after the player has applied its own visibility.
            if (topCon == VISIBLE) {
                showViewListener.showView();
            } else {
                showViewListener.hideView();
            }
        }
    }
}
