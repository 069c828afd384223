/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview), which no registry serves: a
 * RecyclerView that reports a pull down from its top to its refresh header and, when the header asks
 * for it on release, starts a refresh through the loading listener.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    private BaseRefreshHeader refreshHeader;
    private LoadingListener loadingListener;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshHeader(BaseRefreshHeader header) {
        refreshHeader = header;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Ends the refresh the listener was asked for. */
    public void refreshComplete() {
        if (refreshHeader != null) {
            refreshHeader.refreshComplete();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean atTop = !canScrollVertically(-1);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = lastY < 0 ? 0 : e.getRawY() - lastY;
                lastY = e.getRawY();
                if (atTop && refreshHeader != null) {
                    refreshHeader.onMove(delta / 2);
                }
                break;
            default:
                lastY = -1;
                if (atTop && refreshHeader != null && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    public interface LoadingListener {
        void onRefresh();
    }
}
