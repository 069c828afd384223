/*
 * Abstract base for the option-page rows. It inflates a shared row layout with a title, an icon,
 * an enter arrow and three tip views, then configures them from XML attributes. Subclasses use the
 * protected tip views and must implement resetTips to clear their own badge.
 */
package com.raldetix.skiassistant.vipski.option.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public abstract class OptionMsgTipBtn extends RelativeLayout {
	
	protected TextView tipNumView;
	protected TextView tipMsgView;
	protected View enterView;
	protected View tipDotView;
	
	public OptionMsgTipBtn(Context context) {
		this(context, null, 0);
	}

	public OptionMsgTipBtn(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OptionMsgTipBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(attrs);
	}

	private void initViews(AttributeSet attrs) {
		inflate(getContext(), R.layout.widget_option_msg_tip_btn, this);
		// In the layout editor nothing is looked up and attributes are not applied, so the
		// protected views stay null.
		if (!isInEditMode()) {
			tipNumView = (TextView) findViewById(R.id.option_btn_tipNum);
			tipMsgView = (TextView) findViewById(R.id.option_btn_tipMsg);
		    enterView = findViewById(R.id.option_btn_enter);
			tipDotView = findViewById(R.id.option_btn_tipDot);
			applyAttributes(attrs);
		}
	}

	private void applyAttributes(AttributeSet attrs) {
		if (attrs != null) {
			// The code treats index 0 as the title, 1 as the icon, and 2 to 5 as the visibility of
			// the enter arrow and the number, dot and message tips, so the styleable's index order
			// must match this.
			TypedArray b = getContext().obtainStyledAttributes(attrs, R.styleable.OptionMsgTipBtn);
			if (b != null) {
				// set text
				int resid = b.getResourceId(0, -1);
				((TextView)findViewById(R.id.option_btn_title)).setText(resid);
				// set icon
				resid = b.getResourceId(1, R.drawable.about_img_logo);
				findViewById(R.id.option_btn_icon).setBackgroundResource(resid);
				// Each visibility flag defaults to false, so an attribute left unset hides that
				// part with GONE.
				boolean value = b.getBoolean(2, false);
				enterView.setVisibility(value ? View.VISIBLE : View.GONE);
				value = b.getBoolean(3, false);
				tipNumView.setVisibility(value ? View.VISIBLE : View.GONE);
				value = b.getBoolean(4, false);
				tipDotView.setVisibility(value ? View.VISIBLE : View.GONE);
				value = b.getBoolean(5, false);
				tipMsgView.setVisibility(value ? View.VISIBLE : View.GONE);
				// recycle returns the TypedArray for reuse, so it must not be read afterwards.
				b.recycle();
			}
		}
	}
	
	public abstract void resetTips();
	
}
