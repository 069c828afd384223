package com.raldetix.skiassistant.vipski.option.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Option row whose tip is a count (unread comments, messages); no count when it is 0.
 */
public class NumTipBtn extends OptionMsgTipBtn {

	public NumTipBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTipNum(int num) {
		tipNumView.setText(String.valueOf(num));
		tipNumView.setVisibility(num > 0 ? VISIBLE : GONE);
	}

	@Override
	public void resetTips() {
		tipNumView.setVisibility(GONE);
	}
}
