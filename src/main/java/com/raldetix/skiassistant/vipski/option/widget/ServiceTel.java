/*
 * Shows a tappable service phone number and, once the user confirms in a dialog, places a call to
 * it. The constructors inflate the layout and show defaultTel. setTel replaces both the shown text
 * and the stored number that onClick later dials.
 */
package com.raldetix.skiassistant.vipski.option.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.widget.ConfirmDialog;

public class ServiceTel extends LinearLayout implements View.OnClickListener {

    private TextView telView;
    private String tel;

    /**
     * Shown and dialed until setTel is called with another number.
     */
    private static final String defaultTel = "13000000000";

    public ServiceTel(final Context context) {
        this(context, null);
    }

    public ServiceTel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_option_service_tel, this);
        // In the layout editor no child lookup happens, so telView stays null and setTel must not
        // be called there.
        if (!isInEditMode()) {
            telView = (TextView) findViewById(R.id.option_service_tel);
            telView.setOnClickListener(this);
            setTel(defaultTel);
        }
    }

    /**
     * Fills the service_tel format string with the number for display and keeps the raw number in
     * tel, which the dialog text and the call URI read later.
     */
    public void setTel(final String tel){
    	String content = String.format(getResources().getString(R.string.service_tel), tel);
    	telView.setText(content);
    	this.tel = tel;
    }

    @Override
    public void onClick(final View v) {
        // The dialog message is the service time text, a newline, then a call line ending in the
        // current tel.
        final ConfirmDialog confirmDlg = new ConfirmDialog(getContext(), new StringBuilder(
        		getResources().getString(R.string.service_time)).append("\n")
        		.append("呼叫：").append(tel).toString());
        confirmDlg.setButton("取消", "确定");
        confirmDlg.setListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onButtonClick(final int viewId, final ConfirmDialog confirmDlg) {
                switch (viewId) {
                case R.id.confirm_left_tv:
                    confirmDlg.cancel();
                    break;
                case R.id.confirm_right_tv:
                    // ACTION_CALL dials at once without showing the dialer, so the app needs the
                    // CALL_PHONE permission; the dialog is cancelled after the activity starts.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
                    getContext().startActivity(intent);
                    confirmDlg.cancel();
                    break;
                }
            }
        });
        confirmDlg.show();
    }

}
