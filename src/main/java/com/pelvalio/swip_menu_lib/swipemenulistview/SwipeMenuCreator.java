package com.pelvalio.swip_menu_lib.swipemenulistview;

/**
 * 滑动菜单列表条目创建器.
 */
public interface SwipeMenuCreator {

	/**
	 * 创建菜单.
	 *
	 * @param menu
	 */
	void create(SwipeMenu menu);
}
