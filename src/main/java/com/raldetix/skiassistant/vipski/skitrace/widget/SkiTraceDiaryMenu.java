/*
 * A floating menu: the menu button toggles an overlay with a dimmed background and three entries
 * (share, sign, user home). Opening shows the overlay, starts the entry and fade animations, then
 * reports onMenuOpened. Tapping an entry reports it and then closes the menu. Tapping the
 * background closes the menu without a callback. The open state is held both in menuOpen and in
 * spaceView's visibility, and openMenu and closeMenu change them together.
 */
package com.raldetix.skiassistant.vipski.skitrace.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;

public class SkiTraceDiaryMenu extends LinearLayout implements View.OnClickListener {

	private ImageView menuButton;
	private ImageView blurBackground;
	private View spaceView;
	private View signSpace;
	private View userHomeSpace;
	private View shareSpace;
	
	private OnMenuClickListener listener;
	
	public SkiTraceDiaryMenu(Context context) {
		this(context, null);
	}

	public SkiTraceDiaryMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// inflate returns this root, because the layout is attached to it, so v.findViewById
		// searches this view's own tree.
		View v = inflate(getContext(), R.layout.widget_skitarce_diary_menu, this);
		spaceView = v.findViewById(R.id.btn_space);
		menuButton = (ImageView) v.findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(this);
		blurBackground = (ImageView) v.findViewById(R.id.img_blur_bg);
		blurBackground.setOnClickListener(this);
		// Alpha 230 out of 255 makes the background drawable about 90% opaque.
		blurBackground.getBackground().setAlpha(230);
		shareSpace = v.findViewById(R.id.share_space);
		shareSpace.setOnClickListener(this);
		signSpace = v.findViewById(R.id.sign_space);
		signSpace.setOnClickListener(this);
		userHomeSpace = v.findViewById(R.id.user_home_space);
		userHomeSpace.setOnClickListener(this);
	}
	
	public void setMenuListener(OnMenuClickListener listener) {
		this.listener = listener;
	}
	
	private void startMenuAnimation() {
		// loadAnimation returns a separate Animation instance for each entry, even though all
		// three use the same resource.
		Animation signAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_translate_share);
		signSpace.startAnimation(signAnimation);
		Animation shareAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_translate_share);
		shareSpace.startAnimation(shareAnimation);
		Animation userHomeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_translate_share);
		userHomeSpace.startAnimation(userHomeAnimation);
		Animation blurAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_500);
		blurBackground.startAnimation(blurAnimation);
	}
	
	private void clearMenuAnimation() {
		signSpace.clearAnimation();
		shareSpace.clearAnimation();
		userHomeSpace.clearAnimation();
		blurBackground.clearAnimation();
		menuButton.clearAnimation();
	}
	
	/**
	 * The views become visible before the animations start, and the listener is told last, when
	 * the menu is fully shown.
	 */
	private void openMenu() {
		menuOpen = true;
		blurBackground.setVisibility(View.VISIBLE);
		spaceView.setVisibility(View.VISIBLE);
		startMenuAnimation();
		if (listener != null) {
			listener.onMenuOpened(this);
		}
	}
	
	/**
	 * Public so a host can close the menu, for example after onMenuOpened. No listener method is
	 * called on close.
	 */
	public void closeMenu() {
		menuOpen = false;
		blurBackground.setVisibility(View.GONE);
		spaceView.setVisibility(View.GONE);
		clearMenuAnimation();
	}
	
	/**
	 * Set true only in openMenu and false only in closeMenu.
	 */
	private boolean menuOpen = false;
	
	public boolean isMenuOpen() {
		return menuOpen;
	}
	
	public interface OnMenuClickListener {
		public void onMenuOpened(SkiTraceDiaryMenu menu);
		public void onUserHomeClick(SkiTraceDiaryMenu menu);
		public void onShareClick(SkiTraceDiaryMenu menu);
		public void onSignClick(SkiTraceDiaryMenu menu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			// The toggle is decided by spaceView's visibility rather than menuOpen; both change
			// together in openMenu and closeMenu.
			if (spaceView.getVisibility() == View.GONE) {
				openMenu();
			} else {
				closeMenu();
			}
			break;
		// Tapping the dimmed background dismisses the menu without notifying the listener.
		case R.id.img_blur_bg:
			closeMenu();
			break;
		case R.id.share_space:
			// The listener runs before closeMenu, so isMenuOpen still returns true during the
			// callback.
			if (listener != null) {
				listener.onShareClick(this);
			}
			closeMenu();
			break;
		case R.id.sign_space:
			if (listener != null) {
				listener.onSignClick(this);
			}
			closeMenu();
			break;
		case R.id.user_home_space:
			if (listener != null) {
				listener.onUserHomeClick(this);
			}
			closeMenu();
			break;
		}
	}
	
}
