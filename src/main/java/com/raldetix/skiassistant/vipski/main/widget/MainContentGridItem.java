/*
 * Tile for a content grid that shows a tag, a thumbnail loaded with a placeholder, an optional
 * play icon and an optional caption, all driven by one TopicItem. setData stores the item and
 * binds the views, and a tap logs an analytics event with the item name before opening the item
 * through LoginNavigator.
 */
package com.raldetix.skiassistant.vipski.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.umeng.analytics.MobclickAgent;

public class MainContentGridItem extends FrameLayout implements View.OnClickListener {
    private TopicItem item;

    private TextView tagView;
    private TextView descView;
    private ImageView thumbView;
    private ImageView playIcon;
    public MainContentGridItem(Context context) {
        this(context, null);
    }

    public MainContentGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainContentGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_grid_main_content, this);
        tagView = (TextView) findViewById(R.id.tv_tag);
        descView = (TextView) findViewById(R.id.item_grid_tv_desc);
        thumbView = (ImageView) findViewById(R.id.img_thumb);
        playIcon = (ImageView) findViewById(R.id.img_play);
        this.setOnClickListener(this);
    }

    public void setData(TopicItem data) {
        bindItem(data);
    }

    private void bindItem(TopicItem data) {
        item = data;
        tagView.setText(data.getTag());
        VipImageLoader.getInstance().loadUrlWithPlaceholder(getContext(),
                data.getImageurl(), thumbView, R.drawable.img_icon_small);

        // Only the exact string "video" shows the play icon; null, empty or any other style hides
        // it, and every branch sets the visibility, so a reused tile never keeps the icon from an
        // earlier item.
        String style = data.getStyle();
        if (!TextUtils.isEmpty(style)) {
            if (style.equals("video"))
                playIcon.setVisibility(VISIBLE);
            else
                playIcon.setVisibility(GONE);
        } else
            playIcon.setVisibility(GONE);

        // The caption view is taken out of the layout when there is no name, so an empty name
        // leaves no blank gap.
        if (!TextUtils.isEmpty(data.getName())) {
            descView.setVisibility(VISIBLE);
            descView.setText(data.getName());
        } else
            descView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Taps before setData do nothing, since item is still null.
        if (item != null) {
            MobclickAgent.onEvent(getContext(), "wonderful", "精彩推荐-"+item.getName());
            LoginNavigator.navigate(getContext(), item);
        }
    }
}
