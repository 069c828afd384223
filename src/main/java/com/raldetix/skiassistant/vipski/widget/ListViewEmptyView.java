/*
 * Empty-state placeholder for lists that shows an icon and a hint text. The base constructor
 * inflates the layout and binds both views. initAttributes then applies the optional XML drawable
 * and text.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.raldetix.skiassistant.R;

public class ListViewEmptyView extends AbsBaseCustomFramelayout {

    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.hit)
    TextView mHit;

    public ListViewEmptyView(Context context) {
        super(context);
        // With null attrs no XML values exist, so the layout's own icon and text stay unless the
        // theme supplies them.
        initAttributes(context, null);
    }

    public ListViewEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ListViewEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewEmptyView);
        // Indexes 0 and 1 follow the order of the attributes in the ListViewEmptyView styleable.
        final Drawable drawable = a.getDrawable(0);
        final String hit = a.getString(1);
        // Recycling is safe here because the drawable and the string were already read out.
        a.recycle();

        if (drawable != null) {
            mIcon.setImageDrawable(drawable);
        }

        // A missing or empty hint keeps the text set in the layout.
        if (!TextUtils.isEmpty(hit)) {
            mHit.setText(hit);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_common_list_view_empty;
    }
}
