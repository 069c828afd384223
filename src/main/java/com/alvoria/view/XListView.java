/*
 * A ListView with a pull-down header that starts a refresh and a pull-up footer that starts
 * loading more; both are reported through IXListViewListener. onTouchEvent turns finger movement,
 * damped by OFFSET_RADIO, into header height at the top of the list or footer bottom margin at its
 * end. On release it decides whether to refresh or load, then animates the view back with the
 * shared Scroller, which computeScroll applies to header or footer according to scrollHeader. A
 * refresh lasts until stopRefresh, and a load until setPullLoadEnable(true) is called again.
 */
package com.alvoria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部为 VipSKIXListViewHeader，尾部为 XListViewFooter。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final int SCROLL_DURATION = 400;
	/**
	 * Finger movement is divided by this before it resizes header or footer, so a 90 px drag
	 * changes the height by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Raw Y of the previous touch event; -1 means no gesture is tracked, and the next event of any
	 * kind sets it again.
	 */
	private float lastY = -1;
	private Scroller scroller;
	/**
	 * Tells computeScroll which view the running animation drives: true for the header's visible
	 * height, false for the footer's bottom margin.
	 */
	private boolean scrollHeader;
	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;

	private VipSKIXListViewHeader header;
	/** 超过这个高度松手即刷新 */
	private int headerHeight;
	private boolean enablePullRefresh = true;
	/**
	 * True from a released over-pull until stopRefresh; while set, the header keeps the refreshing
	 * state and springs back only to headerHeight.
	 */
	private boolean pullRefreshing;

	private XListViewFooter footer;
	/** 上拉超过这个距离松手即加载更多 */
	private int pullLoadDelta;
	private boolean enablePullLoad;
	/**
	 * Set by startLoadMore and cleared only by setPullLoadEnable(true); while set, pull-up
	 * gestures neither stretch the footer nor start another load.
	 */
	private boolean pullLoading;
	private boolean footerAdded;

	/**
	 * Item count from the last onScroll, header and footer rows included, used to tell when the
	 * last row is on screen.
	 */
	private int totalItemCount;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The superclass always reports to this view, which keeps totalItemCount current; the
		// public setOnScrollListener only stores the caller's listener.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		// Thresholds scale with screen density: at density 2, headerHeight is 120 px and
		// pullLoadDelta is 100 px.
		headerHeight = (int) (60 * density);
		pullLoadDelta = (int) (50 * density);
		header = new VipSKIXListViewHeader(context);
		addHeaderView(header, null, false);
		footer = new XListViewFooter(context);
		footer.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 尾部只加一次，且在所有行之后
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			// Enabling resets any load in progress, so this call is also how a finished load
			// re-arms the footer.
			footer.show();
			footer.setState(XListViewFooter.STATE_NORMAL);
			footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footer.hide();
			footer.setOnClickListener(null);
		}
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			header.setState(VipSKIXListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void setBlueIcon() {
		header.setBlueIcon();
	}

	public void setXListViewListener(IXListViewListener l) {
		listViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pull-down only acts while the header row is first visible; once the header is partly
			// open, upward moves also count so the user can push it shut.
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (header.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == totalItemCount - 1
					&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// At the last row an upward drag gives a negative delta, so the sign is flipped to
				// make pulling up grow the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture: the baseline is dropped
			// and the pulled view is checked against its threshold.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (enablePullRefresh && !pullRefreshing && header.getVisiableHeight() > headerHeight) {
					pullRefreshing = true;
					header.setState(VipSKIXListViewHeader.STATE_REFRESHING);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// Example at density 2: a margin of 108 px passes pullLoadDelta of 100 px and
				// starts a load, while 90 px only springs back.
				if (enablePullLoad && !pullLoading && footer.getBottomMargin() > pullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		header.setVisiableHeight((int) delta + header.getVisiableHeight());
		if (!pullRefreshing) {
			header.setState(header.getVisiableHeight() > headerHeight ? VipSKIXListViewHeader.STATE_READY
					: VipSKIXListViewHeader.STATE_NORMAL);
		}
		// Keeps the list on its first row while the header grows, so the pull does not also scroll
		// the content.
		setSelection(0);
	}

	/** 松手后头部缩回：刷新中停在 headerHeight，否则收起 */
	private void resetHeaderHeight() {
		int height = header.getVisiableHeight();
		// Nothing to animate when the header is closed, or when a refresh runs and the header is
		// no taller than its resting height.
		if (height == 0 || (pullRefreshing && height <= headerHeight)) {
			return;
		}
		int finalHeight = pullRefreshing ? headerHeight : 0;
		scrollHeader = true;
		// Example: refreshing at height 200 with headerHeight 120 scrolls by -80 and ends at 120;
		// when not refreshing it ends at 0.
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = footer.getBottomMargin() + (int) delta;
		footer.setState(height > pullLoadDelta ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollHeader = false;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		pullLoading = true;
		footer.setState(XListViewFooter.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame takes its current value and postInvalidate schedules
		// the next frame.
		if (scroller.computeScrollOffset()) {
			if (scrollHeader) {
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
