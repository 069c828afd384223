/*
 * Square card for one story picture showing its author, a laud count and a laud checkbox. bindData
 * fills the card from a story item and loads the thumbnail through the owning fragment's activity.
 * Tapping the thumbnail opens the story detail screen for a result. Tapping the laud button sends
 * a laud or its cancel and adjusts the shown count. The laud direction and the initial checkbox
 * both come from LocalData, keyed by story id.
 */
package com.raldetix.skiassistant.vipski.snowpack.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.vipski.snowpack.model.Snowpack.SnowpackStoryItem;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryDetailActivity;
import com.raldetix.skiassistant.vipski.storyuser.api.StoryApi;
import com.raldetix.skiassistant.vipski.util.NumberUtil;

/**
 * 图片（单）的内容widget
 */
public class PicContentWidget extends RelativeLayout implements View.OnClickListener {

    private TextView laudCountText;
    private TextView nameText;
    private CheckBox laudCheck;
    private ImageView thumbImage;
    private SnowpackStoryItem item;
    /**
     * Index given by the caller in bindData, sent to the detail screen alongside the story id.
     */
    private int position;
    /**
     * Only the constructor taking a Fragment sets this; the detail launch and the image load both
     * go through it.
     */
    private Fragment fragment;

    /**
     * Chains to the three-argument constructor, so the views are inflated before the fragment is
     * stored.
     */
    public PicContentWidget(Context context, Fragment fragment) {
        this(context, null, 0);
        this.fragment = fragment;
    }

    public PicContentWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PicContentWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.widget_pic_content, this);
        laudCountText = (TextView) rootView.findViewById(R.id.tv_laudCount);
        nameText = (TextView) rootView.findViewById(R.id.tv_pic_content_name);
        laudCheck = (CheckBox) rootView.findViewById(R.id.cb_laud);
        thumbImage = (ImageView) rootView.findViewById(R.id.img_thumb);
        thumbImage.setOnClickListener(this);
        rootView.setOnClickListener(this);

        // The laud button gets its listener only outside the layout editor preview.
        if (!isInEditMode()) {
            View laudBtn = rootView.findViewById(R.id.btn_laud);
            laudBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The width from the spec is forced on both axes before children are measured, so the card
        // is always square.
        int spec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        super.onMeasure(spec, spec);//使用相同的

    }

    public void bindData(SnowpackStoryItem item, int position) {
        this.item = item;
        this.position = position;
        nameText.setText(item.getUsername());
        // The empty-string prefix makes text from the int so that setText does not read it as a
        // resource id.
        laudCountText.setText("" + item.getAttitudecount());

        // The checkbox reflects LocalData, not any field on the item.
        if (LocalData.isPraised(item.getStoryid())) {
            laudCheck.setChecked(true);
        } else {
            laudCheck.setChecked(false);
        }

        VipImageLoader.getInstance().displayImage(fragment.getActivity(), item.getImageurl(),
                thumbImage, R.drawable.img_icon_small);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Does nothing until bindData has run. Request code 3 lets the fragment recognise this
            // result in onActivityResult.
            case R.id.img_thumb://拿到详情
                if (item != null) {
                    int storyid = item.getStoryid();
                    Context context = getContext();
                    Intent i = new Intent(context, StoryDetailActivity.class);
                    i.putExtra("story_storyid", storyid);
                    i.putExtra("position", position);
                    fragment.startActivityForResult(i, 3);
                }
                break;
            case R.id.btn_laud://点赞

                // A logged-out tap only goes to login; the checkbox and the count stay unchanged.
                if (!LoginChecker.isLoggedIn()) {
                    LoginNavigator.toLogin(getContext());
                    break;
                }
                // The checkbox flips even when item is null, although no request is sent then.
                laudCheck.setChecked(!laudCheck.isChecked());

                // The new count starts from the text on screen rather than from the item, so
                // repeated taps build on what was last shown.
                String laudCountStr = laudCountText.getText().toString();
                int laudCount = NumberUtil.parseInt(laudCountStr);

                if (item != null) {

                    // LocalData decides the direction, not the checkbox just toggled. For
                    // example, a display of 12 on a story not lauded sends laud and shows 13.
                    if (LocalData.isPraised(item.getStoryid())) {
                        StoryApi.getInstance().cancelPraise(getContext(), item.getStoryid());
                        laudCountText.setText("" + (laudCount - 1));
                    } else {
                        StoryApi.getInstance().praise(getContext(), item.getStoryid());
                        laudCountText.setText("" + (laudCount + 1));
                    }
                }

                break;
        }
    }
}
