/*
 * A study detail header showing the view count, title, author, tags, description and a block of
 * linked items, plus share and download buttons. bindDetail takes one StudyDetail and passes each
 * part to its view through small setters. It hands the next and pump items to PumpView and shows
 * an empty placeholder when the detail's list has no entries. Clicks on the two buttons arrive
 * through onClick and go to whichever listener is set; with no listener, a click does nothing.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;
import com.raldetix.skiassistant.vipski.widget.AbsBaseCustomFramelayout;

import me.next.tagview.TagCloudView;

import java.util.Arrays;

public class HeaderView extends AbsBaseCustomFramelayout {

    public interface OnShareClickListener {
        void onShareClick();
    }

    public interface OnDownloadClickListener {
        void onDownloadClick();
    }

    /**
     * Both listeners are optional; onClick checks each for null before calling it.
     */
    private OnShareClickListener shareListener;
    private OnDownloadClickListener downloadListener;
    @BindView(R.id.tv_pv)
    TextView mTvPv;
    @BindView(R.id.view_share)
    LinearLayout mViewShare;
    @BindView(R.id.view_download)
    LinearLayout mViewDownload;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_author)
    TextView mTvAuthor;
    @BindView(R.id.video_lables)
    TagCloudView mVideoLables;
    @BindView(R.id.tv_content)
    ShowMoreTextView mTvContent;
    @BindView(R.id.pumpView)
    PumpView mPumpView;
    @BindView(R.id.message_center_header)
    LinearLayout mMessageCenterHeader;
    @BindView(R.id.empty_view)
    View mEmptyView;

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_study_video_header;
    }

    /**
     * Each call sets every part again, so rebinding with a new detail replaces what an earlier
     * bind showed, including whether the empty placeholder is visible.
     */
    public void bindDetail(StudyDetail studyDetail) {
        setPv(studyDetail.getPv());
        setName(studyDetail.getName());
        setAuthor(studyDetail.getAuthor());
        setTags(studyDetail.getTags());
        setContent(studyDetail.getContent());
        mPumpView.bindPumps(studyDetail.getNext(), studyDetail.getPump());
        // The placeholder is hidden only for a non-null, non-empty list; a null or empty list
        // shows it through bindViews.
        if (studyDetail != null && studyDetail.getList() != null && !studyDetail.getList().isEmpty())
            hideEmptyView();
        else {
            bindViews();
        }
    }

    private void setContent(String content) {
        mTvContent.setContent(content);
    }

    private void setName(String name) {
        mTvName.setText(name);
    }

    private void setTags(String tags) {
        // Visibility is set to GONE when there are no tags and back to VISIBLE when there are, so a
        // later bind with tags reveals a hidden view.
        if (TextUtils.isEmpty(tags)) {
            mVideoLables.setVisibility(View.GONE);
        } else {
            // Example: "a,b" gives two tags, while ",," splits to an empty array because split
            // drops trailing empty strings; the length check below catches that case.
            String[] tagStrings = tags.split(",");
            int length = tagStrings.length;
            if (length == 0) {
                mVideoLables.setVisibility(View.GONE);
            } else {
                mVideoLables.setVisibility(View.VISIBLE);
                mVideoLables.setTags(Arrays.asList(tagStrings));
            }
        }
    }

    private void setAuthor(String author) {
        mTvAuthor.setText("作者: " + author);
    }

    /**
     * A negative count leaves whatever text an earlier bind set. Example: 25000 uses integer
     * division and becomes 2 in the 万 form, truncated rather than rounded, while 9999 is printed
     * in full.
     */
    private void setPv(int pv) {
        if (pv >= 0) {
            // counts of ten thousand and more are shown in units of 万
            String str = (pv >= 10000 ? pv / 10000 + "万" : "" + pv) + "人在学";
            mTvPv.setText(str);
        }
    }

    @OnClick({R.id.view_share, R.id.view_download})
    public void onClick(View view) {
        // The binder attaches this one method to both buttons, so the view id is what tells them
        // apart.
        switch (view.getId()) {
            case R.id.view_share:
                if (shareListener != null)
                    shareListener.onShareClick();
                break;
            case R.id.view_download:
                if (downloadListener != null) {
                    downloadListener.onDownloadClick();
                }
                break;
        }
    }

    public OnShareClickListener getOnShareClickListener() {
        return shareListener;
    }

    public void setOnShareClickListener(OnShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    public OnDownloadClickListener getOnDownloadClickListener() {
        return downloadListener;
    }

    public void setOnDownloadClickListener(OnDownloadClickListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Shows the empty placeholder; bindDetail calls this when the detail's list is null or empty.
     */
    public void bindViews() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }
}
