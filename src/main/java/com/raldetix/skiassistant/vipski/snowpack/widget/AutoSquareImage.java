/*
 * Image view that always measures itself as a square whose side is the width it is offered.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AutoSquareImage extends ImageView {

    public AutoSquareImage(Context context) {
        this(context, null);
    }

    public AutoSquareImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSquareImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize yields the spec's size for AT_MOST and EXACTLY, and the default of 0 for
        // an UNSPECIFIED spec.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);

        // The width is forced on both axes, so a 300-pixel-wide slot gives a 300 by 300 image
        // whatever height was offered.
        int size = getMeasuredWidth();

        int squareSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }
}
