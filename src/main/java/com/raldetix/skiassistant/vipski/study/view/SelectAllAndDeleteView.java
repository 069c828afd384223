/*
 * Shows a bar with a select-all toggle and a delete action and reports taps to an optional
 * SelectAllListener. The bound views are filled in by the generated view binder. onClick keeps the
 * allSelected flag in step with the toggle label, while bindViews, setSelectAll and hideEditLayout
 * let the owner reset, sync or hide the bar. The listener is notified only from taps, never from
 * these setters.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.widget.AbsBaseCustomFramelayout;

/**
 * View with select all and delete actions.
 */

public class SelectAllAndDeleteView extends AbsBaseCustomFramelayout {

    @BindView(R.id.tv_select_all) TextView mTvSelectAll;
    @BindView(R.id.tv_delect_selected) TextView mTvDelectSelected;
    @BindView(R.id.edit_layout) LinearLayout mEditLayout;

    /**
     * Passing null is allowed; taps then only flip the label and the flag.
     */
    public void setOnSelectAllAndDelectListener(SelectAllListener listener) {
        this.listener = listener;
    }

    private SelectAllListener listener;

    /**
     * Decides which listener method the next tap on the toggle calls and which label it shows.
     */
    private boolean allSelected = false;

    public SelectAllAndDeleteView(Context context) {
        super(context);
    }

    public SelectAllAndDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SelectAllAndDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_selectall_delete;
    }

    @Override
    protected void onLayoutLoaded() {
        super.onLayoutLoaded();
    }

    @OnClick({ R.id.tv_select_all, R.id.tv_delect_selected })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_select_all:
            // Example: starting from false, the first tap calls selectAll and shows the cancel
            // label, then the flag becomes true; the next tap calls deselectAll and restores the
            // select-all label.
            if (allSelected) {
                if (listener != null) {
                    listener.deselectAll();
                }
                mTvSelectAll.setText(R.string.sellect_all);
            } else {
                if (listener != null) {
                    listener.selectAll();
                }
                mTvSelectAll.setText(R.string.cancel_select_all);
            }
            allSelected = !allSelected;
            break;
        // Delete leaves allSelected and the label unchanged; resetting them is left to
        // setSelectAll or bindViews.
        case R.id.tv_delect_selected:
            if (listener != null) {
                listener.deleteSelected();
            }
            break;
        }
    }

    /**
     * Shows the bar and resets it to the unselected state without notifying the listener.
     */
    public void bindViews() {
        mEditLayout.setVisibility(View.VISIBLE);
        allSelected = false;
        mTvSelectAll.setText(R.string.sellect_all);
    }

    /**
     * Syncs the flag and label from outside so the next tap does the opposite action; the listener
     * is not called.
     */
    public void setSelectAll(boolean allSelected) {
        this.allSelected = allSelected;
        if (allSelected) {
            mTvSelectAll.setText(R.string.cancel_select_all);
        } else
            mTvSelectAll.setText(R.string.sellect_all);
    }

    /**
     * GONE makes the bar take no space; allSelected keeps its value.
     */
    public void hideEditLayout() {
        mEditLayout.setVisibility(View.GONE);
    }

    public interface SelectAllListener {

        void selectAll();

        void deselectAll();

        void deleteSelected();
    }

}
