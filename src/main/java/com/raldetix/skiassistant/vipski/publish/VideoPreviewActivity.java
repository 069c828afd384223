/*
 * Video player screen that shows its top bar with a right-hand "删除" (delete) action. Tapping it
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.raldetix.skiassistant.vipski.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.view.TopView;
import com.raldetix.skiassistant.vipski.util.video.player.VideoPlayerActivity;

public class VideoPreviewActivity extends VideoPlayerActivity {
    private TopView topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topBar = (TopView) findViewById(R.id.topbar);
        topBar.setVisibility(View.VISIBLE);
        topBar.setRightText("删除", new TopView.OnRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                // The empty intent carries no data, so the caller learns of the tap from the
                // result code alone.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        });
    }

}
