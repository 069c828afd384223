/*
 * A LinearLayout that implements a_2 with no behavior: both a methods do nothing and b returns
 * false on every call, whatever the fraction or view state.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SnowRefreshHeader extends LinearLayout implements a_2 {

    public SnowRefreshHeader(Context context) {
        super(context);
    }

    public SnowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a() {

    }

    @Override
    public void a(float fraction) {

    }

    @Override
    public boolean b() {
        return false;
    }

}
