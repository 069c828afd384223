package com.pelvalio.swipe_menu_lib.expandablelistview;

/**
 * Marker interface for swipeable views.
 */
public interface Swipable {
}
