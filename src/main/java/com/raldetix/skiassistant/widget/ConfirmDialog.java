/*
 * Title-less dialog with a message, an optional title and two text buttons whose labels and click
 * handlers the caller supplies; setButton(String) turns it into a single-button form. The buttons
 * do not dismiss the dialog by themselves, so closing is up to the listener.
 */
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

	/**
	 * Only sets the labels; the buttons do nothing until setListener is called.
	 */
	public void setButton(String left, String right) {
		mLeft_tv.setText(left);
		mRight_tv.setText(right);
	}

	public void setListener(View.OnClickListener left, View.OnClickListener right) {
		mLeft_tv.setOnClickListener(left);
		mRight_tv.setOnClickListener(right);
	}

	/** 只留右边一个按钮. */
	public void setButton(String text) {
		// The divider is hidden as well, so no separator remains beside the single right button.
		mLeft_tv.setVisibility(View.GONE);
		findViewById(R.id.confirm_divider).setVisibility(View.GONE);
		mRight_tv.setText(text);
	}

	@Override
	public void setTitle(CharSequence title) {
		TextView titleView = (TextView) findViewById(R.id.confirm_title_tv);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	/** 两个按钮共用一个监听，按 id (R.id.confirm_left_tv / confirm_right_tv) 区分. */
	public void setListener(final ConfirmListener listener) {
		// One listener serves both buttons; the view id tells which was pressed, and the dialog is
		// passed so the callback can dismiss it.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onButtonClick(v.getId(), ConfirmDialog.this);
			}
		};
		setListener(click, click);
	}

	public interface ConfirmListener {
		void onButtonClick(int id, ConfirmDialog dialog);
	}
}
