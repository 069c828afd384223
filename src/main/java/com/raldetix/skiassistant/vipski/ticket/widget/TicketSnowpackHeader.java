/*
 * Header block for the ski-area ticket screen that shows a background image, the area name and an
 * intro link. setData loads the image through ImageLoader, sets the name and stores the intro URL
 * as the intro view's tag. A click on the name, the intro text or the intro icon opens that URL
 * through LoginNavigator.
 */
package com.raldetix.skiassistant.vipski.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;

/**
 * 雪票-雪场信息部分
 */

public class TicketSnowpackHeader extends RelativeLayout implements View.OnClickListener {
    private ImageView headerBg;
    private TextView nameView;
    private TextView introView;

    public TicketSnowpackHeader(Context context) {
        this(context, null);
    }

    public TicketSnowpackHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TicketSnowpackHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_ticket_snowpack_header, this);

        // In the layout editor the child lookups are skipped, so the fields stay null there.
        if (!isInEditMode()) {
            nameView = (TextView) findViewById(R.id.tv_snowpackName);
            nameView.setOnClickListener(this);

            introView = (TextView) findViewById(R.id.tv_intro);

            findViewById(R.id.iv_intro).setOnClickListener(this);
            introView.setOnClickListener(this);

            headerBg = (ImageView) findViewById(R.id.img_header_bg);
        }
    }

    public void setData(String name, String url, String bgUrl) {
        ImageLoader.getInstance().displayImage(bgUrl, headerBg, App.bigoptions);

        nameView.setText(name);
        introView.setTag(url);
    }

    @Override
    public void onClick(View v) {
        // Every registered view opens the same URL, read back from the intro view's tag. Before
        // setData that tag is null, and String.valueOf turns it into the word null.
        String url = String.valueOf(introView.getTag());
        LoginNavigator.openUrl(getContext(), url);
    }
}
