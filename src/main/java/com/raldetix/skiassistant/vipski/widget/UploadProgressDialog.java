package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.raldetix.skiassistant.R;

/** A progress bar with a message, shown while a video is uploaded. */
public class UploadProgressDialog extends CompressProgressDialog {

    public UploadProgressDialog(Context context) {
        super(context);
        findViewById(R.id.progress_spin).setVisibility(View.GONE);
        getProgressBar().setVisibility(View.VISIBLE);
    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.progress_bar);
    }
}
