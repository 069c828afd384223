/*
 * Builds a title-less dialog from a layout resource, fills in the message, and dismisses itself
 * when the OK button is pressed; setTitle can later reveal a title view.
 */
package com.raldetix.skiassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

/**
 * 提示框：一条消息（可加标题）和一个“确定”按钮，点按钮关闭.
 */
public class AlertDialog extends Dialog {

	private TextView mTitle_tv;

	public AlertDialog(Context context, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alert);
		// Kept in a field because setTitle fills it in and makes it visible after construction.
		mTitle_tv = (TextView) findViewById(R.id.alert_title_tv);
		((TextView) findViewById(R.id.alert_msg_tv)).setText(msg);
		findViewById(R.id.alert_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Returns this so calls can be chained, e.g. new AlertDialog(context,
	 * msg).setTitle(title).show().
	 */
	public AlertDialog setTitle(String title) {
		mTitle_tv.setText(title);
		mTitle_tv.setVisibility(View.VISIBLE);
		return this;
	}
}
