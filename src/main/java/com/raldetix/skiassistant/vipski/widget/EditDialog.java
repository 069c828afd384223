package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.widget.ConfirmDialog;

/** A ConfirmDialog with a text field in place of the message; the listener gets the text typed. */
public class EditDialog extends ConfirmDialog {

	private final EditText editText;

	public EditDialog(Context context) {
		super(context, "");
		findViewById(R.id.confirm_msg_tv).setVisibility(View.GONE);
		editText = (EditText) findViewById(R.id.confirm_edit);
		editText.setVisibility(View.VISIBLE);
	}

	public void setListener(final EditListener listener) {
		setListener(new ConfirmListener() {
			@Override
			public void onButtonClick(int id, ConfirmDialog dialog) {
				listener.onButtonClick(id, EditDialog.this, editText.getText().toString());
			}
		});
	}

	public interface EditListener {
		void onButtonClick(int id, EditDialog dialog, String text);
	}
}
