/*
 * Top bar of the options page with a settings button, whose background and icon change with the
 * scroll-driven alpha sent by OptionFragment. The background starts fully transparent. Above 120,
 * setAlpha(int) shows the title-bar image at that alpha with a blue icon; at 120 or below, it
 * hides the image and uses a white icon.
 */
package com.raldetix.skiassistant.vipski.option.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.SettingActivity;

public class OptionTopbar extends RelativeLayout implements View.OnClickListener {

	private ImageView optionIcon;
	private ImageView topbarBgView;

	public OptionTopbar(Context context) {
		this(context, null, 0);
	}

	public OptionTopbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OptionTopbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.widget_option_topbar, this);
		if (!isInEditMode()) {
			findViewById(R.id.btn_option).setOnClickListener(this);
			optionIcon = (ImageView) findViewById(R.id.icon_option);
			topbarBgView = (ImageView) findViewById(R.id.img_topbar_bg);
			// This needs img_topbar_bg to have a background in the layout, since the alpha is set
			// on getBackground().
			topbarBgView.getBackground().setAlpha(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_option:
			getContext().startActivity(
					new Intent(getContext(), SettingActivity.class));
			break;
		}
	}
	/**
	 * With OptionFragment's mapping, y = 362 gives (362 - 120) × 0.5 = 121 and switches to the
	 * visible bar, while y = 361 truncates 120.5 to 120 and keeps the white icon.
	 */
	public void setAlpha(int alpha) {
		if (alpha > 120) {
			topbarBgView.setVisibility(View.VISIBLE);
			topbarBgView.setBackgroundResource(R.drawable.common_img_titlebar);
			topbarBgView.getBackground().setAlpha(alpha);
			optionIcon.setImageResource(R.drawable.settings_blue);
		} else {
			// Alpha is zeroed before the view is hidden, so the bar's background is still
			// transparent if the view is shown again.
			topbarBgView.getBackground().setAlpha(0);
			optionIcon.setImageResource(R.drawable.settings_white);
			topbarBgView.setVisibility(View.GONE);
		}

	}
}
