/*
 * Rebuilds the whole grid on each setImages call. The column count is the image count capped at
 * three, and each square's size is the width left after the gaps, split evenly. Each row is a
 * horizontal LinearLayout of squares, and thumbnails load through the shared ImageLoader.
 */
package com.raldetix.skiassistant.vipski.storyuser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.vipski.storyuser.entity.ThumbnailImage;

import java.util.List;

/**
 * A story's thumbnails as a grid of squares, up to three a row, filling the width given; a tap
 * on one reports it and its position to the ImageClickListener.
 */
public class MultilImageView extends LinearLayout {

    /**
     * Gap in pixels, used both between the squares in a row and between rows.
     */
    private static final int GAP = 8;
    private ImageClickListener listener;

    public MultilImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ThumbnailImage> images, int width) {
        removeAllViews();
        int columns = Math.min(images.size(), 3);
        // Width 300 with 5 images gives 3 columns and a size of (300 - 16) / 3 = 94, so one row of
        // 3 and one of 2. A single image fills the full width. Zero images skip the division, and
        // the loop adds nothing.
        int size = columns == 0 ? 0 : (width - GAP * (columns - 1)) / columns;
        LinearLayout row = null;
        for (int i = 0; i < images.size(); i++) {
            // A new row starts every columns images; row is assigned at i = 0, before any image
            // needs it.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(width, size);
                // Every row except the first gets the gap above it.
                rowParams.topMargin = i == 0 ? 0 : GAP;
                addView(row, rowParams);
            }
            // Final copies give each click lambda its own index and image.
            final int position = i;
            final ThumbnailImage image = images.get(i);
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = i % columns == 0 ? 0 : GAP;
            row.addView(view, params);
            ImageLoader.getInstance().displayImage(image.getThumbnail(), view, App.smalloptions);
            view.setOnClickListener(v -> {
                // The listener is read at click time, so one set after setImages still receives
                // taps.
                if (listener != null) {
                    listener.onImageClick(v, position, image);
                }
            });
        }
    }

    public interface ImageClickListener {
        void onImageClick(View view, int position, ThumbnailImage image);
    }
}
