/*
 * Drives a pop-up action menu: a toggle button opens or closes an overlay holding sign, share and
 * user-home entries over a translucent blurred background. Opening shows the background and
 * spacer, starts slide-in animations on the three entries, a fade on the background and a held
 * rotation on the button, then tells the MenuListener. Closing hides them, clears every animation
 * and resets the button image. The spacer view's visibility, not the opened flag, decides whether
 * a button tap opens or closes. setSnowpackData fills the entry labels and falls back to defaults
 * when text is missing.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack;

public class SnowpackMenu extends LinearLayout implements android.view.View.OnClickListener {

	private View spaceView;
	private View signSpace;

	private TextView shareText;
	private View shareSpace;
	private View userHomeSpace;
	private TextView signText;
	private ImageView menuButton;
	private ImageView blurBg;

	private MenuListener menuListener;

	private boolean opened = false;

	public SnowpackMenu(Context context) {
		this(context, null);
	}

	public SnowpackMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		View rootView = inflate(getContext(), R.layout.widget_snowpack_menu, this);

		spaceView = rootView.findViewById(R.id.btn_space);

		menuButton = (ImageView) rootView.findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(this);

		// 模糊背景
		blurBg = (ImageView) rootView.findViewById(R.id.img_blur_bg);
		blurBg.setOnClickListener(this);
		blurBg.getBackground().setAlpha(230);// 约 90% 不透明

		signText = (TextView) rootView.findViewById(R.id.tv_publish);

		shareText = (TextView) rootView.findViewById(R.id.tv_share);

		// 分享按钮
		shareSpace = rootView.findViewById(R.id.share_space);
		shareSpace.setOnClickListener(this);

		signSpace = rootView.findViewById(R.id.sign_space);
		signSpace.setOnClickListener(this);

		// 个人主页按钮
		userHomeSpace = rootView.findViewById(R.id.user_home_space);
		userHomeSpace.setOnClickListener(this);
	}

	/**
	 * A null or empty label is replaced by its default string resource, so each entry always shows
	 * some text.
	 */
	private void setButtonTexts(String signText, String shareText) {
		if (signText != null && !signText.equals("")) {
			this.signText.setText(signText);
		} else {
			this.signText.setText(getContext().getString(R.string.sign_default));
		}
		if (shareText != null && !shareText.equals("")) {
			this.shareText.setText(shareText);
		} else {
			this.shareText.setText(getContext().getString(R.string.share_default));
		}
	}

	public void setMenuListener(MenuListener listener) {
		this.menuListener = listener;
	}

	private void showMenuAnimation() {

		{//signText
			Animation shareSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.menu_translate_share);
			signSpace.startAnimation(shareSlideIn);
		}

		{//shareText
			Animation shareSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.menu_translate_share);
			shareSpace.startAnimation(shareSlideIn);
		}

		{//个人主页
			Animation shareSlideIn = AnimationUtils.loadAnimation(getContext(), R.anim.menu_translate_share);
			userHomeSpace.startAnimation(shareSlideIn);
		}
		{//模糊背景
			Animation bgFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_500);
			blurBg.startAnimation(bgFadeIn);
		}
		//旋转按钮
		Animation roratation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
		roratation.setFillAfter(true); //动画持续到end属性设置的值 
		// Filling after keeps the button at its rotated end pose until hideMenuAnimation clears
		// it.
		menuButton.startAnimation(roratation);
	}

	private void hideMenuAnimation() {
		signSpace.clearAnimation();
		shareSpace.clearAnimation();
		userHomeSpace.clearAnimation();
		blurBg.clearAnimation();
		menuButton.clearAnimation();
		// Clearing the animation drops the held rotation, and the image is reset to the
		// released-button drawable so the button looks closed.
		menuButton.setImageResource(R.drawable.skiarea_btn_release);
	}

	private void openMenu() {
		this.opened = true;
		blurBg.setVisibility(View.VISIBLE);
		spaceView.setVisibility(View.VISIBLE);
		showMenuAnimation();
		// The listener hears only about opening; closeMenu sends no callback.
		if (menuListener != null) {
			menuListener.onMenuOpened(this);
		}
	}

	public void closeMenu() {
		// Public so a host can close the menu without a tap.
		this.opened = false;
		blurBg.setVisibility(View.GONE);
		spaceView.setVisibility(View.GONE);
		hideMenuAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Share and sign taps notify the listener but leave the menu open.
			case R.id.share_space:
				notifyShareClicked();
				break;
			case R.id.sign_space:
				notifySignClicked();
				break;
			case R.id.btn_menu:
				// A GONE spacer means closed; closeMenu sets it back to GONE, so the next tap
				// opens again.
				if (spaceView.getVisibility() == View.GONE) {
					openMenu();
				} else {
					closeMenu();
				}
				break;
			// This case has no break, so after notifying the listener it runs into the background
			// case: tapping user home also closes the menu, the same as tapping the background.
			case R.id.user_home_space:
				notifyUserHomeClicked();
			case R.id.img_blur_bg:
				closeMenu();
				break;
		}
	}

	private void notifySignClicked() {
		if (menuListener != null) {
			menuListener.onSignClicked(this);
		}
	}

	private void notifyShareClicked() {
		if (menuListener != null) {
			menuListener.onShareClicked(this);
		}
	}

	private void notifyUserHomeClicked() {
		if (menuListener != null) {
			menuListener.onUserHomeClicked(this);
		}
	}


	public void setSnowpackData(Snowpack snowpack) {

		String signText = null, shareText = null;
		// Without a snowpack both labels take their defaults. Otherwise each field is checked on
		// its own: a snowpack with sign text but empty show text gets its own sign label and the
		// default share label.
		if (snowpack == null) {
			signText = getContext().getString(R.string.sign_default);
			shareText = getContext().getString(R.string.share_default);
		} else {
			signText = TextUtils.isEmpty(snowpack.getSigntext()) ? getContext().getString(R.string.sign_default) : snowpack.getSigntext();
			shareText = TextUtils.isEmpty(snowpack.getShowtext()) ? getContext().getString(R.string.share_default) : snowpack.getShowtext();
		}

		setButtonTexts(signText, shareText);
	}

	/**
	 * Reflects the flag set by openMenu and closeMenu.
	 */
	public boolean isMenuOpen() {
		return this.opened;
	}

	public interface MenuListener {
		void onSignClicked(SnowpackMenu snowpackMenu);

		void onShareClicked(SnowpackMenu snowpackMenu);

		void onMenuOpened(SnowpackMenu snowpackMenu);

		void onUserHomeClicked(SnowpackMenu menu);
	}
}
