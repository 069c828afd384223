/*
 * Extends XListView to report scroll progress to one OnScrollingListener and to route views
 * entering the scrap heap by the type of their tag. Each constructor registers the view as its own
 * RecyclerListener and then turns off over-scroll, so all three construction paths end in the same
 * setup. onScroll runs the parent's handling, then passes the listener a vertical offset and
 * height taken from the second visible child when adapter position 1 is at the top.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.raldetix.skiassistant.vipski.snowpack.tag.RecycleDataSource;
import com.raldetix.skiassistant.vipski.snowpack.tag.SnowpackCardTag;
import com.raldetix.skiassistant.vipski.snowpack.tag.SnowpackFooterTag;
import com.raldetix.skiassistant.vipski.snowpack.tag.SnowpackItemTag;
import com.alvoria.view.XListView;

@SuppressLint("NewApi")
public class ScrollingXListView extends XListView implements AbsListView.RecyclerListener {

	/** 滚动监听的回调方法 */
	private OnScrollingListener scrollListener;

	/* 构造方法提供 */
	public ScrollingXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Registering itself here is what makes onMovedToScrapHeap run for each recycled row.
		setRecyclerListener(this);
		initView();
	}

	public ScrollingXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRecyclerListener(this);
		initView();
	}

	public ScrollingXListView(Context context) {
		super(context);
		setRecyclerListener(this);
		initView();
	}

	public void initView() {
		this.setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** 通过监听器监听列表滚动事件 */
	public void setListViewScrollingListener(OnScrollingListener listener) {
		this.scrollListener = listener;
	}

	@Override
	public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The parent's scroll handling runs before anything is reported, so its own behaviour is
		// kept.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		int y = 0;
		int itemHeight = 0;
		// Offset and height are measured only while position 1 is first visible; for any later
		// position both stay 0. Example: if the child at index 1 (position 2) has top 120 and
		// height 300, the listener receives 120 and 300.
		if (firstVisibleItem == 1) {
			View secondTopView = view.getChildAt(1);
			if (secondTopView != null) {
				y = secondTopView.getTop();
				itemHeight = secondTopView.getHeight();
			}
		}
		// Nothing is reported while position 0 is first visible, so the listener hears no updates
		// while the top row is on screen.
		if (firstVisibleItem != 0) {
			if (scrollListener != null) {
				scrollListener.onListScrolled(this, y, itemHeight, firstVisibleItem, totalItemCount);
			}
		}
	}

	@Override
	public void onMovedToScrapHeap(View view) {
		// The tag's type picks the recycle path; a tag matching none of the three types is
		// ignored.
		SnowpackItemTag tagObj = (SnowpackItemTag) view.getTag();
		if (tagObj instanceof SnowpackCardTag) {
			recycleHeaderView(view);
		} else if (tagObj instanceof SnowpackFooterTag) {
			recycleFooterView(view);
		} else if (tagObj instanceof RecycleDataSource) {
			recycleItemView(view);
		}
	}

	/*
	 * 对回收头部布局的处理
	 */
	private void recycleHeaderView(View v) {
	}

	/*
	 * 对回收尾部布局的处理
	 */
	private void recycleFooterView(View view) {
	}

	private void recycleItemView(View view) {
	}

	/**
	 * 监听 ScrollingXListView 滚动状态的监听器
	 */
	public interface OnScrollingListener {

		void onListScrolled(ListView listView, double scrollPosition, double scrollingPlayerViewHeight, int firstVisibleItem, int totalItemCount);
	}
}
