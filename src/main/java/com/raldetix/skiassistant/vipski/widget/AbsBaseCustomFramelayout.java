/*
 * Frame layout base that fills itself from a layout chosen by the subclass while it is being
 * constructed. Each constructor inflates that layout, binds annotated view fields with
 * ButterKnife, then calls a hook.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public abstract class AbsBaseCustomFramelayout extends FrameLayout {

    public AbsBaseCustomFramelayout(final Context context) {
        super(context);
        bindViews();
    }

    public AbsBaseCustomFramelayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        bindViews();
    }

    public AbsBaseCustomFramelayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        bindViews();
    }

    private void bindViews() {
        final View layoutView = inflate(getContext(), getLayoutRes(), this);
        ButterKnife.bind(this, layoutView);
        onLayoutLoaded();
    }

    protected abstract int getLayoutRes();

    /**
     * Runs at the end of the base constructor, after binding but before any subclass field
     * initializer or constructor body, so overrides must not rely on values those set.
     */
    protected void onLayoutLoaded() {

    }
}
