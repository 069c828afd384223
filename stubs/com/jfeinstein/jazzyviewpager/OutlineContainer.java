/*
 * Stand-in for JazzyViewPager's OutlineContainer (com.jfeinstein:jazzyviewpager), which no
 * registry serves: the frame a page may be wrapped in, its page being the first child.
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }
}
