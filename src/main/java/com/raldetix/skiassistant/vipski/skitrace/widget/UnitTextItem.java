/*
 * Compound row like TextItem with an extra unit TextView, inflated from its own layout. Every
 * constructor ends in initViews, so the three child views exist before any setter runs. Title and
 * value are looked up by the same ids TextItem uses, so this layout must define those ids as well
 * as the unit id.
 */
package com.raldetix.skiassistant.vipski.skitrace.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class UnitTextItem extends LinearLayout {
    private TextView titleView, valueView, unitView;

    public UnitTextItem(Context context) {
        this(context, null);
    }

    public UnitTextItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnitTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public UnitTextItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout.
        inflate(getContext(), R.layout.item_skitrace_unit_text_item, this);
        titleView = (TextView) findViewById(R.id.item_skitrace_image_text_title);
        valueView = (TextView) findViewById(R.id.item_skitrace_image_text_value);
        unitView = (TextView) findViewById(R.id.item_skitrace_unit_text_value);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int titleRes) {
        // Takes a string resource id instead of literal text.
        titleView.setText(titleRes);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

}
