package com.raldetix.skiassistant.widget.zcw.togglebutton;

import android.content.Context;
import android.util.AttributeSet;

import com.raldetix.skiassistant.widget.MyToggleButton;

/**
 * On/off switch: the drawn switch of MyToggleButton, turned by a tap, under the toggle names the
 * settings screen uses.
 */
public class ToggleButton extends MyToggleButton {

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setToggleOn() {
		setIsOn(true);
	}

	public void setToggleOff() {
		setIsOn(false);
	}

	public void setOnToggleChanged(final OnToggleChanged onToggleChanged) {
		setOnToggleChangeListener(new OnToggleChangeListener() {
			@Override
			public void onChange(boolean isOn) {
				onToggleChanged.onToggle(isOn);
			}
		});
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
