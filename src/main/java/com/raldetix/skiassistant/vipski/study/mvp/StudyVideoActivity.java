/*
 * Hosts the study-video screen. start() launches it with a study item id in the intent, and
 * onCreate reads that id back and puts a StudyVideoFragment in the content frame. It then builds a
 * presenter that links the fragment, a new model and this activity as the share callback. Share
 * requests from the presenter come back through share(), which wraps the image URL in a UMImage
 * thumbnail for the inherited share dialog.
 */
package com.raldetix.skiassistant.vipski.study.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.share.ShareDialogActivity;
import com.raldetix.skiassistant.vipski.util.FragmentUtils;
import com.umeng.socialize.media.UMImage;

public class StudyVideoActivity extends ShareDialogActivity implements StudyVideoPresenter.ShareCallback {

    public static void start(Context from, int studyItemId) {
        Intent to = new Intent(from, StudyVideoActivity.class);
        to.putExtra("study_item_id", studyItemId);
        from.startActivity(to);
    }

    @Override
    public void share(String title, String content, String url, String text) {
        shareWithThumbnail(title, content, new UMImage(context, url), text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_video);
        int studyItemId = getIntent().getIntExtra("study_item_id", -1);

        if (studyItemId == -1) {
            finish();
        }

        // After recreation the fragment manager already holds the earlier fragment, so looking it
        // up first avoids adding a second copy; the presenter is still built anew for whichever
        // fragment is found.
        StudyVideoFragment fragment = (StudyVideoFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (fragment == null) {
            fragment = StudyVideoFragment.newInstance(studyItemId);
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.contentFrame);
        }
        // Creates the presenter for the fragment; no reference is kept here
        new StudyVideoPresenter(studyItemId, new StudyVideoModel(), fragment, this);
    }
}
