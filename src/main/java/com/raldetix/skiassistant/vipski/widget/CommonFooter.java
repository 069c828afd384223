/*
 * Plain linear layout: both constructors end in an empty init step, so it shows only the children
 * added from XML or code.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CommonFooter extends LinearLayout {
    public CommonFooter(Context context) {
        this(context, null);
    }

    public CommonFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }
}
