/*
 * ScrollView that lets the user drag a header view (id pull_img) out from behind a negative top
 * margin and reports progress to a PullListener. Touches go from onTouchEvent into handleTouch,
 * which sends moves to handleMove and treats up, cancel and any other action as a release that
 * animates the margin back. The hidden height is read once on the first global layout. Animation
 * drives setMoveY through the "moveY" property, and the refreshing flag decides whether the header
 * settles half shown or fully hidden.
 */
package com.raldetix.skiassistant.vipski.main.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ScrollView;

import com.raldetix.skiassistant.R;

@SuppressLint("NewApi")
public class PullScrollView extends ScrollView implements ViewTreeObserver.OnGlobalLayoutListener {

    private View pullView;
    private float downY;
    private boolean consumed = false;
    /**
     * Scales downward drags, so a 50 px finger move opens the header by (int)(50 * 0.6) = 30 px.
     */
    private static final float DRAG_RATIO = 0.6F;
    private PullScrollView.PullListener listener;
    private State state = State.NORMAL;
    /**
     * Positive hidden height of the header; topMargin moves between -pullHeight (hidden) and 0
     * (fully shown).
     */
    private int pullHeight;
    private boolean moving = false;
    private boolean resetPending = false;
    private boolean refreshing;

    public PullScrollView(Context context, AttributeSet attr) {
        super(context, attr);
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null)
            vto.addOnGlobalLayoutListener(this);
    }

    /**
     * Records the touch-down position here because ScrollView may intercept later moves, so
     * onTouchEvent can miss the initial down event; the interception decision itself is left to
     * ScrollView.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getY();
                break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    private void handleMove(MotionEvent event, MarginLayoutParams params) {
        // At the top of the scroll the direction lock is cleared, so the next move can choose up
        // or down afresh.
        if (getScrollY() == 0) {
            state = State.NORMAL;
            if (resetPending) {
                resetPending = false;
                downY = event.getY();
            }
        }

        float moveY = 0F;
        // This is the delta since the last handled event, because downY is reset to the current Y
        // at the end of each normal pass.
        moveY = event.getY() - downY;
        // The first non-zero delta after NORMAL locks the direction; later moves the other way are
        // clamped to zero instead of switching it.
        if (moveY < 0 && state == State.NORMAL)
            state = State.UP;
        else if (moveY > 0 && state == State.NORMAL)
            state = State.DOWN;

        moving = true;
        if (state == State.UP) {
            moveY = moveY < 0 ? moveY : 0F;
            consumed = false;
        } else if (state == State.DOWN) {
            // Consuming only downward drags keeps ScrollView from scrolling the content while the
            // header is being pulled open; upward drags fall through, so the content scrolls.
            consumed = true;
            moveY = moveY < 0 ? 0f : moveY;
        }

        if (state == State.UP && moving && listener != null) {
            // Upward drags close the header 1:1; the listener hears the visible height, e.g.
            // topMargin -40 with pullHeight 100 reports 60, and because the report comes before
            // the clamp it can dip below zero for one event.
            params.topMargin += moveY;
            listener.onPullBack(params.topMargin + pullHeight, pullHeight);
            if (params.topMargin < -pullHeight)
                params.topMargin = -pullHeight;

            refreshing = false;
            pullView.setLayoutParams(params);
            invalidate();
        }

        if (state == State.DOWN && moving) {
            moveY *= DRAG_RATIO;
            // A header that is already fully shown cannot open further, so the drag is reported as
            // cancelled; the early return also skips the downY update, so the next delta is
            // measured from the older point.
            if (params.topMargin == 0) {
                if (listener != null)
                    listener.onPullCancel();

                return;
            }

            if (listener != null)
                listener.onPulling(params.topMargin + pullHeight, pullHeight);

            // While refreshing, the header stays where it is but the listener still hears the pull
            // progress; downY is not updated here either.
            if (refreshing)
                return;

            // E.g. margin -100 plus a 30 px scaled drag gives -70; the clamp keeps the margin at 0
            // at most.
            params.topMargin += (int) moveY;
            if (params.topMargin >= 0)
                params.topMargin = 0;

            pullView.setLayoutParams(params);
            invalidate();
        }
        downY = event.getY();
    }

    private void handleTouch(MotionEvent event) {
        int action = event.getAction();
        MarginLayoutParams params = (MarginLayoutParams) pullView.getLayoutParams();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                handleMove(event, params);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default: {
                // Animates only if a move was seen in this gesture and the header is at least
                // partly visible.
                if (canPull(params)) {
                    // onRelease fires only when refreshing was set before the release, and the
                    // same flag picks the half-open end point in animateBack.
                    if (listener != null && refreshing) {
                        listener.onRelease(this);
                    }
                    animateBack(params, refreshing);
                }

                if (getScrollY() == 0)
                    state = State.NORMAL;

                moving = false;
                consumed = false;
                break;
            }
        }
    }

    /**
     * Same animation as the release path but callable from outside, e.g. with pullHeight 100 it
     * ends at -50 when refreshing and at -100 otherwise; pullView must already have been found in
     * onFinishInflate.
     */
    public void animateToRefresh() {
        MarginLayoutParams params = (MarginLayoutParams) pullView.getLayoutParams();
        int endValue = refreshing ? -(pullHeight / 2) : -pullHeight;

        // ObjectAnimator finds setMoveY by this property name, so renaming that method breaks the
        // animation.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "moveY",
                params.topMargin, endValue);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void animateBack(MarginLayoutParams params, boolean refresh) {
        // Skips the animation when the header is already fully hidden, but the listener is still
        // notified below.
        if (params.topMargin + pullHeight != 0) {
            int endValue = refresh ? -(pullHeight / 2) : -pullHeight;

            ObjectAnimator animator = ObjectAnimator.ofInt(this, "moveY",
                    params.topMargin, endValue);
            animator.setDuration(200);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
        // 弹回当前状态监听
        if (listener != null)
            listener.onPullBack(0, pullHeight);
    }


    /**
     * Requires the header view, a move since the last release, and a margin above -pullHeight.
     */
    private boolean canPull(MarginLayoutParams params) {
        return pullView != null && moving && params.topMargin > -pullHeight;
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (pullView != null)
            handleTouch(event);

        return consumed || super.onTouchEvent(event);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without a child with this id, pullView stays null and touches get plain ScrollView
        // behaviour, but onGlobalLayout would throw.
        pullView = findViewById(R.id.pull_img);
    }

    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Forwards every scroll change to the listener without filtering.
        if (listener != null)
            listener.onScroll(x, y, oldX, oldY);
    }

    /**
     * Public so that ObjectAnimator can call it on each frame with the interpolated margin.
     */
    public void setMoveY(int topMargin) {
        MarginLayoutParams params = (MarginLayoutParams) pullView.getLayoutParams();
        params.topMargin = topMargin;
        pullView.setLayoutParams(params);
        invalidate();
    }

    // The pull view is laid out hidden by a negative top margin; its size is the pull distance.
    @Override
    public void onGlobalLayout() {
        // E.g. topMargin -100 gives pullHeight 100; the listener is removed so that later layouts
        // do not overwrite the value.
        pullHeight = -((MarginLayoutParams) pullView.getLayoutParams()).topMargin;
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public void setRefreshing(boolean refresh) {
        refreshing = refresh;
    }

    /**
     * The tranY values are the visible header height, topMargin plus pullHeight, and pullHeight is
     * the full hidden size.
     */
    public interface PullListener {
        void onPulling(float tranY, float pullHeight);

        void onScroll(int x, int y, int oldX, int oldY);

        void onRelease(PullScrollView pullView);

        void onPullBack(float tranY, float pullHeight);

        void onPullCancel();
    }

    private enum State {
        UP, DOWN, NORMAL;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public void setChangeListener(PullListener listener) {
        this.listener = listener;
    }

}
