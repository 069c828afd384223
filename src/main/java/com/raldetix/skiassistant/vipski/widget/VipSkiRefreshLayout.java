/*
 * Pull-to-refresh frame that sets up its own header and handler at construction. The header is a
 * static VipSkiRefreshHeader. The handler decides whether a pull may start and does nothing when a
 * refresh begins.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class VipSkiRefreshLayout extends PtrFrameLayout {
    public VipSkiRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public VipSkiRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipSkiRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // A new header is built per instance, because a header view belongs to a single parent.
        final VipSkiRefreshHeader mHeader = new VipSkiRefreshHeader(getContext());
        setHeaderView(mHeader);
        setPtrHandler(new PtrDefaultHandler() {
            // Empty, so starting a refresh loads nothing here and ending it is left to other code.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Uses the library's default check of whether the content may be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

}
