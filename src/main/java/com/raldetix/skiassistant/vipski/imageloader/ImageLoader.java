/*
 * Defines image loading into an ImageView from a URL or a drawable resource id. Placeholders are
 * given either as a Drawable or as a resource id, with optional fixed sizes, blur or other
 * transformations. A call to clear the in-memory cache is included. Extending Serializable lets a
 * loader be stored as a Serializable, for example in a Bundle or Intent extra.
 */
package com.raldetix.skiassistant.vipski.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

	/**
	 * The placeholder here is a Drawable, not a resource id.
	 */
	void loadWithActivity(Activity context, String url, ImageView into, Drawable placeholderResId);

	/**
	 * width and height fix the size the image is decoded to, overriding the view's own size.
	 */
	void loadWithActivityResize(Activity activity, String url, ImageView into, Drawable defaultId, int width, int height);

	void clearMemory(Context context);

	void loadResource(Context context, int resourceId, ImageView into, int placeholderResId);

	/**
	 * round is the blur radius, handed to the transformation unchanged.
	 */
	void loadResourceTransformed(Context context, int resourceId, ImageView into, int placeHolderResId, int round);

	void loadUrl(Context context, String url, ImageView into);

	void loadUrlWithPlaceholder(Context context, String url, ImageView into, int placeHolderResId);

	/**
	 * round has the same meaning as in loadResourceTransformed, applied to an image loaded from a
	 * URL.
	 */
	void loadUrlTransformed(Context context, String url, ImageView into, int placeHolderResId,int round);

	void loadUrlWithDrawable(Context context, String url, ImageView into, Drawable placeholderResId);

	void loadUrlWithDrawableResize(Context context, String url, ImageView into, Drawable defaultId,int width,int height);

	/**
	 * Differs from loadResourceTransformed in applying the implementation's own transformation
	 * instead of a blur with a caller-chosen radius.
	 */
	void loadResourceWithTransform(Context context, int resid, ImageView into, int placeHolderResId);

	/**
	 * Blurs with the transformation's default radius; loadUrlTransformed lets the caller choose
	 * it.
	 */
	void loadUrlWithBlur(Context context, String url, ImageView into, int placeHolderResId);

	void loadUrlWithTransform(Context context, String url, ImageView into, int placeHolderResId);
}
