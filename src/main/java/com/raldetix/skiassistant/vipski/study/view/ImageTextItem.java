/*
 * One row in the pump list, made of a small tag label in NEXT or recommend style, a line of text
 * and a divider. Each constructor inflates the row's layout into this frame and binds the fields,
 * so they are ready right after construction. PumpView styles the tag, calls bindPump to set the
 * text and click target, and hides the divider on the last row.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;
import com.raldetix.skiassistant.vipski.study.mvp.StudyVideoActivity;
import com.raldetix.skiassistant.vipski.study.textdetail.StudyTextActivity;

public class ImageTextItem extends FrameLayout {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_btn_content)
    TextView mTvBtnContent;
    @BindView(R.id.bottom_line)
    View mBottomLine;

    public ImageTextItem(Context context) {
        super(context);
        initView();
    }

    public ImageTextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ImageTextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to the frame, and binding against
        // the returned view then fills the three fields.
        View view = inflate(getContext(), R.layout.item_study_video_image_text, this);
        ButterKnife.bind(this, view);
    }

    public void setNext() {
        mTvTitle.setBackgroundResource(R.drawable.tag_white_blue_frame);
        mTvTitle.setTextColor(0xFF04ADE5);
        mTvTitle.setText("NEXT");
    }

    public void setRecommend() {
        mTvTitle.setTextColor(0xFFF35D61);
        mTvTitle.setBackgroundResource(R.drawable.tag_white_red_frame);
        mTvTitle.setText("推荐");
    }

    public void hideBottomLine() {
        mBottomLine.setVisibility(View.GONE);
    }

    public void setText(String text) {
        mTvBtnContent.setText(text);
    }

    public void bindPump(final StudyDetail.Pump pump) {
        mTvBtnContent.setText(pump.getName());
        // The whole row is the click target, not just the text, and each call replaces the
        // previous listener.
        setOnClickListener(view -> onPumpClick(pump, view));
    }

    // type 1 opens a text article, type 2 opens a video
    final void onPumpClick(StudyDetail.Pump pump, View view) {
        // A type other than 1 or 2 matches neither branch, so clicking the row does nothing.
        if (pump.getType() == 1) {
            LogUtil.i("TYPE TEXT");
            StudyTextActivity.start(getContext(), pump.getContenturl());
        } else if (pump.getType() == 2) {
            StudyVideoActivity.start(getContext(), pump.getStudyitemid());
        }
    }
}
