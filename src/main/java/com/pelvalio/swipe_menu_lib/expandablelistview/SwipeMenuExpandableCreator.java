/*
 * Declares separate callbacks to fill a SwipeMenu for group rows and for child rows.
 */
package com.pelvalio.swipe_menu_lib.expandablelistview;

import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator{

    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
