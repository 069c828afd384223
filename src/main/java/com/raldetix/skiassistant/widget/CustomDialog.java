/*
 * Builder collects a title, a message and two button labels with DialogInterface listeners, then
 * create() puts the confirm layout into a new title-less dialog. A null title, message or label
 * hides that view. Positive maps to the right button and negative to the left. A button with a
 * listener only calls it with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE; a button without
 * one dismisses the dialog.
 */
package com.raldetix.skiassistant.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

/**
 * 两个按钮的对话框，由 Builder 组装. 按钮事件收到 DialogInterface.BUTTON_POSITIVE 或 BUTTON_NEGATIVE；
 * 没有设置事件的按钮只关闭对话框.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Has to run before setContentView in create(), because Android rejects
		// requestWindowFeature once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call makes a new dialog from the builder's current values, so one builder can
		 * produce several dialogs.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.dialog_confirm);
			setText((TextView) dialog.findViewById(R.id.confirm_title_tv), title);
			setText((TextView) dialog.findViewById(R.id.confirm_msg_tv), message);
			setButton(dialog, (TextView) dialog.findViewById(R.id.confirm_right_tv), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (TextView) dialog.findViewById(R.id.confirm_left_tv), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setText(TextView view, String text) {
			view.setText(text);
			// Only null hides the view; e.g. never calling setTitle leaves the title gone, while
			// an empty string still shows an empty title.
			view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		}

		private void setButton(final CustomDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			setText(button, text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener replaces the default dismiss, so it must call dialog.dismiss()
					// itself if the dialog should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
