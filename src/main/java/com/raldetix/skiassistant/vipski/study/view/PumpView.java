/*
 * Builds the list of linked study items from one optional next item and a list of recommended
 * items. bindPumps clears the container and picks one of four cases based on which inputs are
 * present. It adds one ImageTextItem row per item, with the next row first.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;
import com.raldetix.skiassistant.vipski.widget.AbsBaseCustomFramelayout;

import java.util.List;

public class PumpView extends AbsBaseCustomFramelayout {

    @BindView(R.id.content)
    LinearLayout mContent;

    public PumpView(Context context) {
        super(context);
    }

    public PumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PumpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_study_video_pump;
    }

    public void bindPumps(StudyDetail.Pump nextX, List<StudyDetail.Pump> pump) {
        // Clearing the rows and resetting visibility first let the same view be rebound without
        // stacking old rows or staying hidden after an earlier empty bind.
        mContent.removeAllViews();
        setVisibility(VISIBLE);
        if (nextX == null && (pump == null || pump.isEmpty())) {
            // Hidden when there is nothing to show. A later non-empty bind makes it visible
            // again.
            setVisibility(GONE);
        } else if (nextX != null && (pump == null || pump.isEmpty())) {
            // With only a next item, it forms a single NEXT row whose divider is hidden because it
            // is also the last row.
            ImageTextItem item = new ImageTextItem(getContext());
            item.setNext();
            item.bindPump(nextX);
            mContent.addView(item);
            item.hideBottomLine();
        } else if (nextX == null && pump != null && !pump.isEmpty()) {
            setPumpView(pump);
        } else if (nextX != null && pump != null && !pump.isEmpty()) {
            // Example: a next item plus three pumps gives four rows; the next row keeps its
            // divider and only the third pump row loses its divider.
            setNextView(nextX);
            setPumpView(pump);
        }
    }

    private void setNextView(StudyDetail.Pump nextX) {
        ImageTextItem item = new ImageTextItem(getContext());
        item.setNext();
        item.bindPump(nextX);
        mContent.addView(item);
    }

    private void setPumpView(List<StudyDetail.Pump> pump) {
        int size = pump.size();
        for (int i = 0; i < size; i++) {
            ImageTextItem item = new ImageTextItem(getContext());
            item.setRecommend();
            item.bindPump(pump.get(i));
            // Only the final row drops its divider, so a single pump gives one row with no
            // divider.
            if (i == size - 1) {
                item.hideBottomLine();
            }
            mContent.addView(item);
        }
    }
}
