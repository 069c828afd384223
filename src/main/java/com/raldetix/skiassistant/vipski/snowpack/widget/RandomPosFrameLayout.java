/*
 * Frame that shows up to four story items at random spots and keeps cycling them. populateItems
 * creates the first views, each placed away from those already shown, then starts a timer. Every
 * two seconds the timer posts to a handler. While the layout is shown, the handler takes the
 * oldest view, gives it the next data item, fades it out, moves it to a fresh random spot and
 * fades it back in. Data is dealt from a stack that refills from the list when empty, so items
 * repeat in rounds. The timer stops on detach and restarts on reattach.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack.SnowpackRandomItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 在随机位置轮流显示数据条目的布局
 */
@SuppressLint("NewApi")
public class RandomPosFrameLayout extends FrameLayout {

    //布局的宽度和高度,随机位置在这个区域之内产生。
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Item size in pixels, used both to shrink the placement area and in the overlap tests.
     */
    private static final int ITEM_WIDTH = 200;
    private static final int ITEM_HEIGHT = 180;
    private List<SnowpackRandomItem> dataList;
    private Stack<SnowpackRandomItem> dataStack = new Stack<>();
    private static final int MAX_VISIBLE_COUNT = 4;
    /**
     * Oldest first: refreshItem recycles the head and appends it back to the tail, so views rotate
     * in order.
     */
    private LinkedList<View> visibleViews = new LinkedList<>();
    /**
     * Rebuilt on every measure and read by getRandomPosition, so placement needs at least one
     * measure pass first.
     */
    private PositionBounds positionBounds;
    private InitFinishListener initCallback;
    private Timer refreshTimer;

    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Ticks while the layout is not shown are dropped, not queued.
            if (RandomPosFrameLayout.this.isShown()) {
                refreshItem(visibleViews);
            }
        }
    };

    public RandomPosFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RandomPosFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RandomPosFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Returns the spec size whatever its mode.
     */
    private int getWidthSize(int widthMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        return MeasureSpec.getSize(widthMeasureSpec);
    }

    private int getHeightSize(int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(heightMeasureSpec);
        return MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getWidthSize(widthMeasureSpec);
        int heightSize = getHeightSize(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
        measuredHeight = heightSize;
        measuredWidth = widthSize;

        // The bounds are the top-left corners that keep a whole item inside. A 1080 by 600 layout
        // gives 880 by 420, so x falls in 0 to 879 and y in 0 to 419.
        positionBounds = createBounds(measuredWidth - ITEM_WIDTH,
                measuredHeight - ITEM_HEIGHT);

        // The init callback fires once, on the first measure outside the editor, and is then
        // cleared so later passes do not repeat it.
        if (!isInEditMode() && initCallback != null) {
            initCallback.onInitFinish();
            initCallback = null;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(List<SnowpackRandomItem> dataList) {
        this.dataList = dataList;
    }

    public void setInitFinishCallBack(InitFinishListener listener) {
        this.initCallback = listener;
    }

    /**
     * Stack pop takes the last element pushed, so a list of A, B, C is dealt as C, B, A and then
     * refilled.
     */
    public SnowpackRandomItem getNextData() {
        if (dataStack.isEmpty()) {
            dataStack.addAll(dataList);
        }

        return dataStack.pop();
    }

    /**
     * With no visible views the loop is skipped and the result is (0, 0), so the first item in
     * populateItems goes to the top-left corner. Otherwise random candidates are drawn until one
     * clears every visible view. After 300 ms the last candidate is returned even if it overlaps.
     */
    private Point2 getRandomPosition() {
        int x = 0;
        int y = 0;

        int maxX = positionBounds.getBottomRight().x;
        int maxY = positionBounds.getBottomRight().y;
        Random r = new Random();

        int visibleCount = visibleViews.size();

        boolean isOK = false;

        long start = System.currentTimeMillis();
        while (!isOK && visibleCount > 0) {
            x = r.nextInt(maxX);
            y = r.nextInt(maxY);

            long now = System.currentTimeMillis();
            if (now - start >= 300) {
                break;
            }

            for (int i = 0; i < visibleCount; i++) {

                if (now - start >= 300) {
                    break;
                }

                View view = visibleViews.get(i);

                if (isOverlapping(x, y, ITEM_WIDTH, ITEM_WIDTH, (int) view.getX(), (int) view.getY(),
                        ITEM_WIDTH, ITEM_WIDTH)) {
                    break;
                }

                // Reaching the last index means no view broke the loop, so the candidate is
                // accepted.
                if (i == visibleCount - 1) {
                    isOK = true;
                }
            }
        }


        return new Point2(x, y);
    }

    /**
     * Strict box overlap: with positive sizes, each first term is implied by its second, so this
     * tests x1 < x2 + width2, x1 + width1 > x2 and the same for y. Edges that only touch, such as
     * 0 with width 200 against 200, do not count.
     */
    public boolean isOverlapping(int x1, int y1, int width1, int height1, int x2, int y2, int
            width2, int height2) {
        return (x1 < x2 || x1 < x2 + width2) &&
                (x1 > x2 || x1 + width1 > x2) &&
                (y1 < y2 || y1 < y2 + height2) &&
                (y1 > y2 || y1 + height1 > y2);
    }

    public void populateItems() {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        int count = dataList.size();

        // At most four views are created however long the list is; the other items reach the
        // screen only through refresh.
        if (count >= MAX_VISIBLE_COUNT) {
            count = MAX_VISIBLE_COUNT;
        }

        for (int i = 0; i < count; i++) {
            View itemView = createItemView(getNextData());
            Point2 point2 = getRandomPosition();
            // Position comes from setX and setY, while the layout params only size the view to its
            // content.
            itemView.setX(point2.x);
            itemView.setY(point2.y);
            addView(itemView, createLayoutParams(point2));
            visibleViews.addLast(itemView);
        }

        startRefreshTimer();
    }

    /**
     * Cancelling any earlier timer first leaves a single tick stream: the first tick comes after 2
     * s, then one every 2 s.
     */
    private void startRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTask(), 2000, 2000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts ticking after a detach, but only once populateItems has created views.
        if (refreshTimer == null && !visibleViews.isEmpty()) {
            startRefreshTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // Drops ticks already posted so that none run after detach.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private FrameLayout.LayoutParams createLayoutParams(Point2 point2) {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private View createItemView(SnowpackRandomItem data) {
        SnowpackRandomPositionItem snowpackPositionItem = new SnowpackRandomPositionItem
                (getContext());
        snowpackPositionItem.setData(data);

        return snowpackPositionItem;
    }

    private PositionBounds createBounds(int right, int bottom) {
        return new PositionBounds(right, bottom);
    }

    @SuppressLint("NewApi")
    private void refreshItem(LinkedList<View> visibleViews) {
        // The view leaves the list before a position is chosen, so the new spot is tested only
        // against the other visible views.
        final View view = visibleViews.pollFirst();
        SnowpackRandomPositionItem positionItem = (SnowpackRandomPositionItem) view;
        SnowpackRandomItem newItemData = getNextData();
        // The new data is set at once, before the fade-out begins.
        positionItem.setData(newItemData);

        final Point2 randomPosition = getRandomPosition();
        final float toX = randomPosition.x;
        final float toY = randomPosition.y;

        Animation animationOut = AnimationUtils.loadAnimation(getContext(),
                R.anim.fade_out);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The move happens only after the fade-out ends; bringing the view to the front
                // draws it above overlapping siblings.
                view.bringToFront();
                view.setX(toX);
                view.setY(toY);
                LayoutParams layoutParams = createLayoutParams(randomPosition);
                view.setLayoutParams(layoutParams);
                Animation animationIn = AnimationUtils.loadAnimation(getContext(),
                        R.anim.fade_in);

                view.startAnimation(animationIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animationOut);
        // Appended now, not at the animation's end, so the next tick already sees it at the tail.
        visibleViews.addLast(view);
    }

    private class RefreshTask extends TimerTask {

        @Override
        public void run() {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    private class Point2 {
        public int x;
        public int y;

        public Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();

            builder.append("(").append(x).append(",").append(y).append(")");

            return builder.toString();
        }
    }

    /**
     * Only the bottom-right corner is read, as the exclusive upper limit for random x and y.
     */
    private class PositionBounds {
        private Point2 topLeft;
        private Point2 topRight;
        private Point2 bottomLeft;
        private Point2 bottomRight;

        public PositionBounds(int width, int height) {
            Point2 left = new Point2(0, 0);
            Point2 topRight = new Point2(width, 0);
            Point2 bottomLeft = new Point2(0, height);
            Point2 bottomRight = new Point2(width, height);

            this.topLeft = left;
            this.topRight = topRight;
            this.bottomLeft = bottomLeft;
            this.bottomRight = bottomRight;
        }

        public Point2 getBottomRight() {
            return bottomRight;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("LabelData");
            builder.append("{");
            builder.append("\n");
            builder.append("[topLeft=").append(topLeft.toString()).append("]");
            builder.append("\n");
            builder.append("[bottomLeft=").append(bottomLeft.toString()).append("]");
            builder.append("\n");
            builder.append("[topRight=").append(topRight.toString()).append("]");
            builder.append("\n");
            builder.append("[bottomRight=").append(bottomRight.toString()).append("]");
            builder.append("\n");

            builder.append("}");

            return builder.toString();
        }
    }

    public interface InitFinishListener {
        void onInitFinish();
    }

}
