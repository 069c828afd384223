/*
 * Grid cell that inflates an icon, a title and a description and fills them from a TopicItem. A
 * tap opens the item's target through LoginNavigator and logs an analytics event. setData should
 * run before any tap, since onClick passes on the stored item, which is null until then.
 */
package com.raldetix.skiassistant.vipski.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.entity.TopicItem;
import com.umeng.analytics.MobclickAgent;

public class GridButtonItem extends LinearLayout implements View.OnClickListener{
	private ImageView iconView;
	private TextView titleView;
	private TextView descView;
	private TopicItem item;
	public GridButtonItem(Context context) {
		this(context, null);
	}

	public GridButtonItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.view_itemmain, this);
		iconView = (ImageView) findViewById(R.id.itemmain_icon);
		titleView = (TextView) findViewById(R.id.itemmain_title);
		descView = (TextView) findViewById(R.id.itemmain_desc);
		this.setOnClickListener(this);
	}

	private void bindItem(TopicItem data) {
		ImageLoader.getInstance().displayImage(data.getImageurl(),
				iconView, App.smalloptions);
		titleView.setText(data.getName());
		descView.setText(data.getDescription());

		// When the style field is set it is read as a colour string such as "#FF0000" or "red";
		// surrounding whitespace is trimmed, and an unparseable value is ignored, so the title
		// keeps its previous colour.
		String style = data.getStyle();
		if (!TextUtils.isEmpty(style)) {
			try {
				titleView.setTextColor(Color.parseColor(style.trim()));
			} catch (Exception e) {
			}
		}
	}

    public void setData(TopicItem data) {
        item = data;
        bindItem(data);
    }

    @Override
    public void onClick(View v) {
        LoginNavigator.navigate(getContext(), item);
        // The event label is built from the title text on screen, so it reflects the name bound in
        // setData.
        MobclickAgent.onEvent(getContext(), "matt", "田字格-"+titleView.getText().toString());
        LogUtil.e("matt", "田字格-"+titleView.getText().toString());
    }
}
