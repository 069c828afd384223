/*
 * Holder for one menu button's title, background, text size, text colour and width, read by
 * SwipeMenuLayout when it builds the button and sums the menu width.
 */
package com.pelvalio.swip_menu_lib.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: a titled, coloured cell of a given width in pixels.
 */
public class SwipeMenuItem {

	/**
	 * Kept only to resolve string resources in setTitle(int).
	 */
	private final Context context;
	private String title;
	private Drawable background;
	private int titleSize = 15;
	private int titleColor = Color.BLACK;
	/**
	 * Defaults to 0, which gives the button no width and adds nothing to the menu width.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle(int resId) {
		setTitle(context.getString(resId));
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Text size in sp. */
	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
