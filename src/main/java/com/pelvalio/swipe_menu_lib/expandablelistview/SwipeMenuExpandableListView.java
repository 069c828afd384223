package com.pelvalio.swipe_menu_lib.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pelvalio.swip_menu_lib.swipemenulistview.ContentViewWrapper;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenu;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuLayout;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeTouch;

/**
 * An ExpandableListView whose group and child rows slide left to show menus made by the
 * {@link SwipeMenuExpandableCreator}. Swiping needs a {@link BaseSwipeMenuExpandableListAdapter},
 * which tells which rows may swipe.
 */
public class SwipeMenuExpandableListView extends ExpandableListView implements SwipeMenuLayout.OnMenuItemClick {

	/** The menu stays at the list's right edge and the row slides off it. */
	public static final int STICK_TO_SCREEN = 0;
	/** The menu is joined to the row's right side and slides in with it. */
	public static final int STICK_TO_ITEM_RIGHT_SIDE = 1;

	public interface OnMenuItemClickListenerForExpandable {
		/**
		 * @param childPosition -1 for a group row
		 * @return false to shut the menu, true to leave it open
		 */
		boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
	}

	private final SwipeTouch touch = new SwipeTouch();
	private SwipeMenuExpandableCreator menuCreator;
	private OnMenuItemClickListenerForExpandable onMenuItemClickListener;
	private int mMenuStickTo = STICK_TO_SCREEN;

	public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmMenuStickTo(int mMenuStickTo) {
		this.mMenuStickTo = mMenuStickTo;
	}

	public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (adapter instanceof BaseSwipeMenuExpandableListAdapter) {
			((BaseSwipeMenuExpandableListAdapter) adapter).listView = this;
		}
		super.setAdapter(adapter);
	}

	/** Puts a row's content into a menu row; old is kept when the adapter reused its content. */
	View wrap(SwipeMenuLayout old, ContentViewWrapper content, int groupPosition, int childPosition, boolean swipable) {
		SwipeMenuLayout layout = old;
		if (old == null || !content.isReUsable()) {
			SwipeMenu menu = new SwipeMenu();
			if (menuCreator != null && childPosition < 0) {
				menuCreator.createGroup(menu);
			} else if (menuCreator != null) {
				menuCreator.createChild(menu);
			}
			layout = new SwipeMenuLayout(content.getView(), menu, this);
		}
		layout.bind(groupPosition, childPosition, swipable, mMenuStickTo == STICK_TO_ITEM_RIGHT_SIDE);
		return layout;
	}

	@Override
	public void onMenuItemClick(SwipeMenuLayout layout, int index) {
		if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(
				layout.position, layout.childPosition, layout.getMenu(), index)) {
			layout.smoothClose();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int result = touch.onTouch(this, ev);
		if (result == SwipeTouch.START) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		return result != SwipeTouch.PASS || super.dispatchTouchEvent(ev);
	}
}
