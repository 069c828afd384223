package com.raldetix.skiassistant.vipski.storyuser.util;

import android.content.Context;
import android.graphics.Bitmap;

import jp.wasabeef.glide.transformations.internal.FastBlur;

/**
 * Blurs bitmaps (header backgrounds made from avatars).
 */
public class BitmapBlurUtil {

	/** A blurred copy of the bitmap; the bitmap itself stays as it was. */
	public static Bitmap blur(Bitmap bitmap, Context context, int radius) {
		return FastBlur.blur(bitmap, radius, false);
	}
}
