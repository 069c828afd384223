/*
 * Card header showing a title, a fold toggle icon and a notice marker. The open or closed state is
 * kept as the tag on the menu area view. A click there reads that tag and calls close or open,
 * which swap the icon, store the new tag and report the state and the bound TopbarData to the
 * listener. A click on the notice area only calls the listener's onOpen.
 */
package com.raldetix.skiassistant.vipski.snowpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.core.TopbarData;

/**
 * 卡片顶栏
 */
public class SnowpackTopbar extends RelativeLayout implements View.OnClickListener {

    private TextView menuText;
    private ImageView menuImage;
    private TopbarListener listener;
    private TopbarData topbarData;
    private int unfoldIcon = R.drawable.btn_unfold;//展开图标
    private int shrinkIcon = R.drawable.btn_shrink;//收起图标
    private View menuSpace;
    private View noticeSpace;
    private View noticeTip;

    public SnowpackTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public SnowpackTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowpackTopbar(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this as the root attaches the layout to the bar itself, so the returned view
     * is the bar and the lookups below search its children.
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_snowpack_topbar, this);

        // In a layout editor preview the views are not looked up and no click listeners are set.
        if (rootView == null || isInEditMode()) {
            return;
        }

        menuText = (TextView) rootView.findViewById(R.id.menu_tv);
        menuImage = (ImageView) rootView.findViewById(R.id.menu_img);
        noticeTip = rootView.findViewById(R.id.snowpack_notice_tip);

        menuSpace = rootView.findViewById(R.id.menu_space);
        menuSpace.setOnClickListener(this);
        noticeSpace = rootView.findViewById(R.id.snowpack_notice_space);
        noticeSpace.setOnClickListener(this);
        // Seeds the tag so the first click finds CLOSE and opens; the icon is left as the layout
        // sets it and no listener is told.
        updateState(FILTER_STATE.CLOSE);
    }

    public void setTopbarListener(TopbarListener listener) {
        this.listener = listener;
    }

    /**
     * Callable directly or from a click. The listener receives topbarData as last bound, which is
     * null before bindData has run.
     */
    public void open() {
        menuImage.setImageResource(unfoldIcon);
        updateState(FILTER_STATE.OPEN);

        if (listener != null) {
            listener.onStateChanged(FILTER_STATE.OPEN, topbarData);
        }
    }

    public void close() {
        menuImage.setImageResource(shrinkIcon);
        updateState(FILTER_STATE.CLOSE);
        if (listener != null) {
            listener.onStateChanged(FILTER_STATE.CLOSE, topbarData);
        }
    }

    public void bindData(TopbarData data) {
        topbarData = data;

        menuText.setText(data.getTitle());
    }

    public void showNoticeTip() {
        noticeTip.setVisibility(VISIBLE);
    }

    public void hideNoticeTip() {
        // INVISIBLE keeps the marker's space in the layout, so hiding it does not shift its
        // neighbours.
        noticeTip.setVisibility(INVISIBLE);
    }

    private void updateState(FILTER_STATE state) {
        menuSpace.setTag(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_space:
                // The tag is the only record of state, so anything that changes it through
                // updateState changes what the next click does.
                FILTER_STATE current = (FILTER_STATE) v.getTag();
                if (current == FILTER_STATE.OPEN) {
                    close();
                } else if (current == FILTER_STATE.CLOSE) {
                    open();
                }
                break;
            case R.id.snowpack_notice_space:
                if (listener != null) {
                    listener.onOpen();
                }
                break;
        }
    }

    public enum FILTER_STATE {
        OPEN, CLOSE
    }

    public interface TopbarListener {
        void onStateChanged(FILTER_STATE state, TopbarData data);

        void onOpen();
    }
}
