package com.raldetix.skiassistant.vipski.option.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Option row whose tip is a dot (something new).
 */
public class DotTipBtn extends OptionMsgTipBtn {

	public DotTipBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showTip() {
		tipDotView.setVisibility(VISIBLE);
	}

	@Override
	public void resetTips() {
		tipDotView.setVisibility(GONE);
	}
}
