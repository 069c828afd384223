/*
 * An ImageView that always measures as a square whose side is the width it is given.
 */
package com.ralvotro.multiphotopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形图片
 */
public class AutoSquareImage extends ImageView {

    public AutoSquareImage(Context context) {
        this(context, null);
    }

    public AutoSquareImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSquareImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the default size first, then measures again with that width as an exact spec for
        // both sides. Example: a 300 px wide grid cell gives a 300×300 image.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
