package com.raldetix.skiassistant.vipski.storyuser.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public class InputHelper {

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Hides the keyboard of the activity's focused view. */
	public static void hideKeyboard(Context context) {
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			hideKeyboard(focus);
		}
	}

	/** Hides the keyboard of the window the view is in. */
	public static void hideKeyboard(View view) {
		imm(view.getContext()).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Shows the keyboard for the activity's focused view. */
	public static void showKeyboard(Context context) {
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			showKeyboard(focus);
		}
	}

	public static void showKeyboard(View view) {
		imm(view.getContext()).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
