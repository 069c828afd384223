/*
 * Stand-in for XRecyclerView's refresh-header interface (com.jcodecraeer:xrecyclerview), which no
 * registry serves: what a pull-to-refresh header is told while the list is pulled down.
 */
package com.jcodecraeer.xrecyclerview;

public interface BaseRefreshHeader {

    /** The list was pulled down (delta > 0) or pushed back up by delta pixels. */
    void onMove(float delta);

    /** The pull was let go; true when the header asks for a refresh. */
    boolean releaseAction();

    /** The refresh it asked for is done. */
    void refreshComplete();
}
