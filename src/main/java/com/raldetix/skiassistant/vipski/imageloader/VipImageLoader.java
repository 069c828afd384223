/*
 * Implements ImageLoader on top of Glide. Each method starts a request with Glide.with on the
 * given context or activity, which ties the load to that component's lifecycle. It then sets the
 * source, an optional placeholder and size override or transformation, and loads into the view.
 * getInstance creates one shared instance on first use, and the class keeps no state besides
 * static resource ids. The extra non-interface methods only forward to loadUrlWithPlaceholder or
 * loadUrl.
 */
package com.raldetix.skiassistant.vipski.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.glide.ImageTransformation;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class VipImageLoader implements ImageLoader {
	/**
	 * Created lazily by the first getInstance call.
	 */
	private static VipImageLoader instance;
    /**
     * Drawable ids exposed for callers to pass as placeholders; no method here reads them.
     */
    public final static int ICON_SMALL_RES= R.drawable.img_icon_small;
    public final static int ICON_BIG_RES = R.drawable.img_icon_big;
    public final static int HEAD_RES = R.drawable.mine_img_head;
	public final static int DEFAULT_SMALL_RES = R.drawable.common_img_default_small;

    /**
     * Private, so instances are obtained through getInstance.
     */
    private VipImageLoader() {

	}

	public static VipImageLoader getInstance() {
		if (instance == null) {
			instance = new VipImageLoader();
		}
		return instance;
	}

	@Override
    public void loadUrlWithDrawableResize(Context context, String url, ImageView into, Drawable defaultId, int width, int height) {
        // override makes Glide decode to exactly width by height pixels, for example 200 by 100,
        // regardless of the view's size. The placeholder drawable shows while loading.
        Glide.with(context)
                .load(url)
                .placeholder(defaultId).override(width,height) .into
                (into);
    }

    @Override
    public void loadWithActivityResize(Activity activity, String url, ImageView into, Drawable defaultId, int width, int height) {
        // Passing an Activity binds the request to that activity's lifecycle rather than to a
        // plain context.
        Glide.with(activity)
                .load(url)
                .placeholder(defaultId).override(width,height) .into
                (into);
    }


    @Override
    public void loadWithActivity(Activity context, String url, ImageView into, Drawable placeHolderResId) {
        Glide.with(context)
                .load(url)
                .placeholder(placeHolderResId)
                .into
                        (into);
    }

    @Override
    public void loadUrlWithDrawable(Context context, String url, ImageView into, Drawable placeHolderResId) {
        Glide.with(context)
                .load(url)
                .placeholder(placeHolderResId)
                .into
                        (into);
    }

    @Override
	public void loadUrl(Context context, String url, ImageView into) {
		Glide.with(context)
				.load(url)
					   .into
						   (into);
	}

	@Override
	public void loadUrlWithPlaceholder(Context context, String url, ImageView into, int defaultId) {
		Glide.with(context)
                .load(url)
				.placeholder(defaultId)
				.into
                        (into);
	}

	@Override
	public void loadResource(Context context, int resourceId, ImageView into, int defaultId) {
		// An int source is treated as a drawable resource id.
		Glide.with(context)
				.load(resourceId)
				 .placeholder(defaultId)
				.into
						(into);
	}

	@Override
	public void loadUrlWithBlur(Context context, String url, ImageView into, int placeHolderResId) {
		Glide.with(context)
				.load(url)
				.bitmapTransform(new BlurTransformation(context))
				.placeholder(placeHolderResId)
				.into
						(into);
	}

	@Override
	public void loadUrlWithTransform(Context context, String url, ImageView into, int placeHolderResId) {
		Glide.with(context)
				.load(url)
				.bitmapTransform(new ImageTransformation(context))
				.placeholder(placeHolderResId)
				.into
						(into);
	}

	@Override
	public void loadResourceWithTransform(Context context, int resid, ImageView into, int placeHolderResId) {
		Glide.with(context)
				.load(resid)
				.bitmapTransform(new ImageTransformation(context))
				.placeholder(placeHolderResId)
				.into
						(into);
	}

    @Override
    public void loadUrlTransformed(Context context, String url, ImageView into, int placeHolderResId,int round) {
        Glide.with(context)
                .load(url)
                .bitmapTransform(new BlurTransformation(context, round))
                .placeholder(placeHolderResId)
                .into
                        (into);
    }

	@Override
	public void loadResourceTransformed(Context context, int resourceId, ImageView into, int placeHolderResId,int round) {
		Glide.with(context)
				.load(resourceId)
				.bitmapTransform(new BlurTransformation(context, round))
				.placeholder(placeHolderResId)
				.into
						(into);
	}

	public void loadWithActivityPlaceholder(Activity activity, String url, ImageView into, int placeHolderResId) {
		// An Activity is a Context, so this takes the Context overload; no activity-specific
		// lifecycle handling is added.
		loadUrlWithPlaceholder(activity, url, into, placeHolderResId);
	}

	public void displayImage(Activity activity, String url, ImageView into, int placeHolderResId) {
		// Same path as loadWithActivityPlaceholder: the URL, with a resource placeholder, goes
		// through loadUrlWithPlaceholder.
		loadUrlWithPlaceholder(activity, url, into, placeHolderResId);
	}

	public void display(Context context, String url, ImageView into) {
		loadUrl(context, url, into);
	}

	public void load(Context context, String url, ImageView into, int placeHolderResId) {
		loadUrlWithPlaceholder(context, url, into, placeHolderResId);
	}

	@Override
	public void clearMemory(Context context) {
		// Only Glide's memory cache is emptied, not its disk cache. Glide requires this call on
		// the main thread.
		Glide.get(context).clearMemory();
	}
}
