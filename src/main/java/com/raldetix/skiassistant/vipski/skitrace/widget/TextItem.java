/*
 * Compound row that inflates a layout holding a title and a value TextView into itself and
 * forwards text to them. Every constructor ends in initViews, so the child views exist before any
 * setter runs. If the layout lacks either id, findViewById returns null and the matching setter
 * throws.
 */
package com.raldetix.skiassistant.vipski.skitrace.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class TextItem extends LinearLayout {
    private TextView titleView;
    private TextView valueView;

    public TextItem(Context context) {
        this(context, null);
    }

    public TextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public TextItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout.
        inflate(getContext(), R.layout.item_skitrace_text_item, this);
        titleView = (TextView) findViewById(R.id.item_skitrace_image_text_title);
        valueView = (TextView) findViewById(R.id.item_skitrace_image_text_value);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Takes a string resource id instead of literal text.
     */
    public void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

}
