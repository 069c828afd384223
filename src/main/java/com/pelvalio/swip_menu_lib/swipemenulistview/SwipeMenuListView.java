/*
 * A ListView that wraps each row of the caller's adapter in a SwipeMenuLayout with a menu from the
 * creator, and passes every touch through a SwipeTouch first. When SwipeTouch claims a sideways
 * drag, the list gets a cancel and the rest of the drag never reaches it. Menu taps come back
 * through onMenuItemClick, which shuts the row unless the listener keeps it open.
 */
package com.pelvalio.swip_menu_lib.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left to show a menu made by the {@link SwipeMenuCreator}.
 */
public class SwipeMenuListView extends ListView implements SwipeMenuLayout.OnMenuItemClick {

	public interface OnMenuItemClickListener {
		/**
		 * @return false to shut the menu, true to leave it open
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * One tracker for the whole list, so it can remember the open row and shut it when another row
	 * is touched.
	 */
	private final SwipeTouch touch = new SwipeTouch();
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed through without a wrapper.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public void onMenuItemClick(SwipeMenuLayout layout, int index) {
		// With no listener, or a listener that returns false, the tapped row slides shut.
		if (onMenuItemClickListener == null
				|| !onMenuItemClickListener.onMenuItemClick(layout.position, layout.getMenu(), index)) {
			layout.smoothClose();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int result = touch.onTouch(this, ev);
		if (result == SwipeTouch.START) {
			// A copy of the current event turned into a cancel lets the list end any press or
			// scroll it began before the swipe took over.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
		// PASS hands the event to the list; CONSUME and START return true without it.
		return result != SwipeTouch.PASS || super.dispatchTouchEvent(ev);
	}

	/** Hands the rows of the given adapter out inside menu rows. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout old = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
			// The adapter sees only the content view inside a recycled menu row, or the raw
			// convertView when it is not one.
			View content = adapter.getView(position, old == null ? convertView : old.getContentView(), parent);
			SwipeMenuLayout layout = old;
			// A new menu row is built when nothing was recycled or the adapter returned a
			// different content view than the recycled row holds.
			if (old == null || old.getContentView() != content) {
				SwipeMenu menu = new SwipeMenu();
				if (menuCreator != null) {
					menuCreator.create(menu);
				}
				layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
			}
			// Rebinding shuts the row, so a recycled row that was open shows up closed at its new
			// position.
			layout.bind(position, -1, true, true);
			return layout;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
