package com.raldetix.skiassistant.vipski.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

/** A spinner with a message under it, shown while a video is compressed. */
public class CompressProgressDialog extends Dialog {

    public CompressProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_progress);
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.progress_message)).setText(message);
    }
}
