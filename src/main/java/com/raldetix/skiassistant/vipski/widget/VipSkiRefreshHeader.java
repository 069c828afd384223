/*
 * Pull-to-refresh header that only shows a fixed layout. Each constructor inflates the same view,
 * and all five callbacks from the refresh frame are empty, so the header never reacts to the pull
 * or to the refresh state.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.raldetix.skiassistant.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class VipSkiRefreshHeader extends FrameLayout implements PtrUIHandler {
    public VipSkiRefreshHeader(Context context) {
        super(context);
        inflate(context, R.layout.view_vipski_header, this);
    }

    public VipSkiRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_vipski_header, this);
    }

    public VipSkiRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_vipski_header, this);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    /**
     * Nothing resets on completion, since the header keeps no state.
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }
}
