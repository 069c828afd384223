/*
 * A concrete CustomActionButton whose only addition is choosing item_snowpack_custom_button as the
 * inflated layout; binding and tap navigation come from the parent.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget.actionbutton;

import android.content.Context;
import android.util.AttributeSet;

import com.raldetix.skiassistant.R;

public class SnowpackCustomButton extends CustomActionButton {

	public SnowpackCustomButton(Context context) {
		this(context, null);
	}

	public SnowpackCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getLayoutId() {
		// The value is returned from a constant resource id because the parent constructor calls
		// this method before this class's fields exist.
		return R.layout.item_snowpack_custom_button;
	}
}
