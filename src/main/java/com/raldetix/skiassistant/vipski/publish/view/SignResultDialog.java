/*
 * Dialog that shows the sign-in event from a SignResult: title, message and image, plus the prize
 * details only for a winning result. A tap on close or on any share channel dismisses it. A
 * channel tap first passes a share title, the message, the event's web link and an optional image
 * to the listener.
 */
package com.raldetix.skiassistant.vipski.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.publish.model.SignResult;
import com.umeng.socialize.media.UMImage;

/**
 * Shown after a sign-in at a place that holds a sign-in event: the event's message and, when the
 * sign-in won, the prize and where to fetch it. A channel button hands the result to the listener
 * to share (1 微信, 2 朋友圈, 3 QQ, 4 新浪).
 */
public class SignResultDialog extends Dialog implements View.OnClickListener {

    /**
     * Index order matters: onClick reports position plus one as the platform number, so reordering
     * changes which channel is sent.
     */
    private static final int[] CHANNELS = {R.id.sign_result_wx, R.id.sign_result_circle, R.id.sign_result_qq, R.id.sign_result_sina};

    private final SignResult.EventmsgEntity event;
    private final DialogListener listener;
    private final String placeName;

    public SignResultDialog(Context context, SignResult result, DialogListener listener, String placeName) {
        super(context);
        // Only the event part is kept; onCreate reads it without a check, so the result must carry
        // eventmsg.
        this.event = result.getEventmsg();
        this.listener = listener;
        this.placeName = placeName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the platform rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sign_result);
        ((TextView) findViewById(R.id.sign_result_title)).setText(event.getTitle());
        ((TextView) findViewById(R.id.sign_result_msg)).setText(event.getMsg());
        if (event.getWin() == SignResult.WIN) {
            ((TextView) findViewById(R.id.sign_result_name)).setText(event.getName());
            ((TextView) findViewById(R.id.sign_result_address)).setText(event.getAddress());
            ((TextView) findViewById(R.id.sign_result_tel)).setText(event.getTel());
            ((TextView) findViewById(R.id.sign_result_worktime)).setText(event.getWorktime());
        } else {
            // Any value other than SignResult.WIN hides the prize block, so a losing sign-in shows
            // only title, message and image.
            findViewById(R.id.sign_result_prize).setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(event.getImageurl(), (ImageView) findViewById(R.id.sign_result_image), App.smalloptions);
        findViewById(R.id.sign_result_close).setOnClickListener(this);
        for (int id : CHANNELS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < CHANNELS.length; i++) {
            if (v.getId() == CHANNELS[i] && listener != null) {
                // An image is attached only for a non-empty URL; otherwise null is passed and the
                // share goes without one.
                UMImage image = event.getImageurl() == null || event.getImageurl().isEmpty() ? null : new UMImage(getContext(), event.getImageurl());
                listener.onShare(i + 1, "我在" + placeName + "签到", event.getMsg(), event.getH5url(), image);
            }
        }
        // Runs after any click, including close and the share taps, and also when the listener is
        // null.
        dismiss();
    }

    public interface DialogListener {
        void onShare(int platformType, String title, String content, String targetUrl, UMImage umImage);
    }
}
