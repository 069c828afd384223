/*
 * Compound view that shows a downloaded item's thumbnail with an optional state overlay made of an
 * icon, a label and a mask. Every constructor path inflates its own layout and binds the four
 * child views, so callers can use loadThumb and the show or hide methods right after construction.
 * Each show method goes through setShowState with a fixed icon and string pair, while hideState
 * hides the whole overlay.
 */
package com.raldetix.skiassistant.vipski.offine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;

public class DownLoadStateImage extends FrameLayout {

    @BindView(R.id.iv_thumb)
    ImageView mIvThumb;
    @BindView(R.id.iv_state)
    ImageView mIvState;
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.v_mask)
    View mVMask;

    public DownLoadStateImage(Context context) {
        this(context, null);
    }

    public DownLoadStateImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadStateImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With this as root, inflate attaches the layout and returns this view, so binding finds
        // the ids among its own children.
        ButterKnife.bind(this, inflate(getContext(), R.layout.view_download_state_image, this));
    }

    public void loadThumb(DownLoadInfo info) {
        // The loader is given the small default image as placeholder for mIvThumb while it fetches
        // the thumbnail URL.
        VipImageLoader.getInstance().loadUrlWithPlaceholder(getContext(), info.getThumbnail(), mIvThumb, R.drawable.common_img_default_small);
    }

    public void showDownloading() {
        setShowState(R.drawable.mine_video_btn_download, R.string.offlineState_offlineing);
    }

    public void showWaiting() {
        setShowState(R.drawable.mine_video_btn_wait, R.string.offlineState_waiting);
    }

    public void showPaused() {
        setShowState(R.drawable.mine_video_btn_pause_small, R.string.offlineState_pauseing);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space; the thumbnail is
     * left as it is.
     */
    public void hideState() {
        mTvState.setVisibility(GONE);
        mIvState.setVisibility(GONE);
        mVMask.setVisibility(GONE);
    }

    /**
     * Both arguments are resource ids that are resolved at once by setImageResource and
     * setText(int), so each must name an existing drawable and string.
     */
    public void setShowState(int imgId, int strId) {
        mIvState.setVisibility(VISIBLE);
        mVMask.setVisibility(VISIBLE);
        mIvState.setImageResource(imgId);
        mTvState.setText(strId);
        mTvState.setVisibility(VISIBLE);
    }

    private String getStateText(int id) {
        return getContext().getString(id);
    }

}
