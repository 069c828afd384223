/*
 * Confirmation dialog built on the shared ConfirmDialog. The title and message are set after
 * construction, and the confirm listener wraps ConfirmDialog's button listener so that only the
 * right-hand button reaches TraceConfirmListener.
 */
package com.raldetix.skiassistant.vipski.skitrace.widget;

import android.content.Context;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.widget.ConfirmDialog;

/** Asks 取消/确定 about ending a record; the listener hears 确定. Either button closes it. */
public class TraceConfirmDialog extends ConfirmDialog {

    public TraceConfirmDialog(Context context) {
        super(context, "");
        setButton("取消", "确定");
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /**
     * Relies on the ConfirmDialog layout holding a confirm_msg_tv view.
     */
    public void setMessageText(String message) {
        ((TextView) findViewById(R.id.confirm_msg_tv)).setText(message);
    }

    public void setConfirmListener(final TraceConfirmListener listener) {
        setListener(new ConfirmListener() {
            @Override
            public void onButtonClick(int id, ConfirmDialog dialog) {
                // Dismissal comes first, so the dialog is already closed when onConfirm runs.
                dialog.dismiss();
                // Only confirm_right_tv (确定) confirms.
                if (id == R.id.confirm_right_tv) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface TraceConfirmListener {
        void onConfirm();
    }
}
