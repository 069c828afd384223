/*
 * Expandable adapter base that asks subclasses for row content plus whether it was reused, then
 * has the owning SwipeMenuExpandableListView wrap it in a menu row. listView is set by that list's
 * setAdapter; until then rows are returned bare. Every group and child row may swipe unless a
 * subclass overrides isGroupSwipable or isChildSwipable.
 */
package com.pelvalio.swipe_menu_lib.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.pelvalio.swip_menu_lib.swipemenulistview.ContentViewWrapper;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuLayout;

/**
 * Adapter for a {@link SwipeMenuExpandableListView}: subclasses make the row contents and say
 * whether each one was reused; the rows are handed to the list inside swipe-menu rows.
 */
public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter {

	SwipeMenuExpandableListView listView;

	public boolean isGroupSwipable(int groupPosition) {
		return true;
	}

	public boolean isChildSwipable(int groupPosition, int childPosition) {
		return true;
	}

	public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent);

	public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent);

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled menu row is unwrapped so the subclass gets back only its own content view to
		// reuse.
		SwipeMenuLayout old = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
		ContentViewWrapper content = getGroupViewAndReUsable(groupPosition, isExpanded,
				old == null ? convertView : old.getContentView(), parent);
		// The reuse flag decides in wrap whether the old menu row is kept or a new one is built;
		// -1 marks a group row.
		return listView == null ? content.getView()
				: listView.wrap(old, content, groupPosition, -1, isGroupSwipable(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		SwipeMenuLayout old = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
		// Children take the same unwrap-and-wrap path, with their child position passed on.
		ContentViewWrapper content = getChildViewAndReUsable(groupPosition, childPosition, isLastChild,
				old == null ? convertView : old.getContentView(), parent);
		return listView == null ? content.getView()
				: listView.wrap(old, content, groupPosition, childPosition, isChildSwipable(groupPosition, childPosition));
	}
}
