package com.raldetix.skiassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

/**
 * 确认框：一条消息和左右两个按钮，按钮文字与点击事件由调用方设置.
 */
public class ConfirmDialog extends Dialog {

	private TextView mLeft_tv;
	private TextView mRight_tv;

	public ConfirmDialog(Context context, String msg) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.confirm_msg_tv)).setText(msg);
		mLeft_tv = (TextView) findViewById(R.id.confirm_left_tv);
		mRight_tv = (TextView) findViewById(R.id.confirm_right_tv);
	}

	public void setButton(String left, String right) {
		mLeft_tv.setText(left);
		mRight_tv.setText(right);
	}

	public void setListener(View.OnClickListener left, View.OnClickListener right) {
		mLeft_tv.setOnClickListener(left);
		mRight_tv.setOnClickListener(right);
	}
}
