package com.raldetix.skiassistant.vipski.option.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Option row whose tip is a short text in a colour the server gives (the coupon note).
 */
public class MsgTipBtn extends OptionMsgTipBtn {

	public MsgTipBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMsg(String msg) {
		tipMsgView.setText(msg);
		tipMsgView.setVisibility(VISIBLE);
	}

	public void setMsgColor(int color) {
		tipMsgView.setTextColor(color);
	}

	@Override
	public void resetTips() {
		tipMsgView.setVisibility(GONE);
	}
}
