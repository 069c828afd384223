package com.pelvalio.swip_menu_lib.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a list row shows when it is slid open, filled by a creator.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
