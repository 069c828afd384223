/*
 * Shows one random user as avatar, name and sex icon, and opens that user's story page when
 * tapped. setData loads the avatar through VipImageLoader, sets the name, keeps the user id for
 * the click, and maps the integer sex code to the enum that picks the icon.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryUserActivity;

public class SnowpackRandomPositionItem extends LinearLayout implements View.OnClickListener {

	private ImageView avatarView;

	private ImageView sexView;

	private TextView nameText;

	/**
	 * Each constant carries an integer code; setData maps 0 to MALE and 1 to FEMALE, and any other
	 * code to NONE (stored as 2).
	 */
	public enum RANDOM_ITEM_SEX {
		MALE(0),
		FEMALE(1),
		NONE(2);

		private RANDOM_ITEM_SEX(int sex) {
			this.sex = sex;
		}

		public int getSex() {
			return this.sex;
		}

		private int sex;

	}

	public SnowpackRandomPositionItem(Context context) {
		this(context, null);
	}

	public SnowpackRandomPositionItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.widget_avatar_with_name, this);
		avatarView = (ImageView) this.findViewById(R.id.img_avatar);
		sexView = (ImageView) this.findViewById(R.id.img_sex);
		nameText = (TextView) this.findViewById(R.id.tv_content);

		// The whole item is the click target, so a tap anywhere on it opens the user page.
		this.setOnClickListener(this);
	}

	/**
	 * Set by setData and read on click; stays 0 until data is bound.
	 */
	private int userId;

	public void setData(Snowpack.SnowpackRandomItem item) {
		loadAvatar(item.getHeadurl(), avatarView);
		setContent(item.getUsername());
		this.userId = item.getReguserid();

		int sex = item.getIntsex();

		if (sex == 0) {
			this.setSex(RANDOM_ITEM_SEX.MALE);
		} else if (sex == 1) {
			setSex(RANDOM_ITEM_SEX.FEMALE);
		} else {
			setSex(RANDOM_ITEM_SEX.NONE);
		}

	}

	private void loadAvatar(String url, ImageView imageView) {
		VipImageLoader.getInstance().loadUrlWithTransform(getContext(), url, imageView, R.drawable.mine_img_head);
	}

	private void setContent(String string) {
		nameText.setText(string);
	}

	private void setSex(RANDOM_ITEM_SEX sex) {
		Drawable drawable = null;
		// MALE and FEMALE pick their icons; FEMALE runs on into the NONE case, which only ends the
		// switch. NONE leaves the drawable null, so setImageDrawable clears any icon left from an
		// earlier bind.
		switch (sex) {
			case MALE:
				drawable = getResources().getDrawable(R.drawable.skiarea_icon_man);
				break;
			case FEMALE:
				drawable = getResources().getDrawable(R.drawable.skiarea_icon_woman);
			case NONE:
				break;
		}
		sexView.setImageDrawable(drawable);
	}

	@Override
	public void onClick(View v) {
		StoryUserActivity.launch(getContext(), this.userId);
	}
}
