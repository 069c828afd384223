/*
 * Leaves gaps between grid items, sized from the theme's listDivider drawable. Each item gets the
 * drawable's width as a right gap and its height as a bottom gap, minus whichever side lies on the
 * last row or last column. Edges are worked out from the adapter's item count and the span count
 * of a GridLayoutManager or StaggeredGridLayoutManager. onDraw and onDrawOver only defer to the
 * base class, so the drawable is never painted and only the offsets take effect.
 */
package com.jcodecraeer.xrecyclerview.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class CustomDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public CustomDecoration(Context context){
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Static, so it is set before the constructor reads it even though it is declared below it.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Returns -1 for any other layout manager, such as a linear one. Both edge tests then return
     * false, and every item gets both gaps.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }


    /**
     * 判断是否处于最右边
     *
     * @param position   Item位置
     * @param spanCount  列数
     * @param childCount Item总数
     * @return 是否处于最右边
     */
    private boolean isRightEdge(RecyclerView parent, int position,
                                int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // With 3 spans, positions 2, 5 and 8 satisfy (position + 1) % 3 == 0 and end their
            // row.
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // A horizontal staggered layout fills columns, so the last partial column is the
                // right edge. With 10 items in 3 spans this gives 10 - 1 = 9, so only position 9
                // qualifies.
                childCount = childCount - childCount % spanCount;
                if (position >= childCount)
                    return true;
            }
        }
        return false;
    }


    /**
     * 判断是否为最后一行
     *
     * @param position   Item位置
     * @param spanCount  列数,最后一行view的数量=总数%列数
     * @param childCount Item总数
     * @return 是否处于最后一行
     */
    private boolean isBottomEdge(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // 10 items in 3 spans leave 1 in the last row, so only position 9 is bottom. 9 items
            // leave a full row of 3, so positions 6 to 8 are bottom.
            int lastRowCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;
            if (position >= childCount - lastRowCount)
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = childCount - childCount % spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (position >= childCount)
                    return true;
            } else {
                if ((position + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        int childCount = parent.getAdapter().getItemCount();

        // The bottom test runs first, so an item on both the last row and the last column keeps
        // its right gap and loses only the bottom one.
        if(isBottomEdge(parent,itemPosition,spanCount,childCount)){
            // view处于bottom,只绘制右边,防止下方出现分割线
            outRect.set(0,0,divider.getIntrinsicWidth(),0);
        }else if(isRightEdge(parent,itemPosition,spanCount,childCount)){
            // view处于right,只绘制底部,防止右边出现分割线
            outRect.set(0,0,0,divider.getIntrinsicHeight());
        }else{
            // view处于中间,则绘制右边及底部
            outRect.set(0, 0,
                    divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
