/*
 * Custom frame layout inflated from its own layout resource, whose setNoSyncCount either puts a
 * count into the title text and shows the bar or hides the bar entirely.
 */
package com.raldetix.skiassistant.vipski.skiing.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.widget.AbsBaseCustomFramelayout;

public class TopBarNotification extends AbsBaseCustomFramelayout {
    @BindView(R.id.tv_notification_title)
    TextView mTvNotificationTitle;

    public TopBarNotification(Context context) {
        super(context);
    }

    public TopBarNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopBarNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_ski_history_top_notifcation;
    }


    @OnClick(R.id.btn_sync) public void onClick() {}

    /**
     * A count of zero or less hides the bar with GONE, so it takes no layout space. A positive
     * count, for example 3, is inserted into the title text, and the bar is made visible.
     */
    public void setNoSyncCount(int count) {
        if (count <= 0) {
            this.setVisibility(GONE);
        } else {
            mTvNotificationTitle.setText("有" + count + "条消息未同步");
            this.setVisibility(VISIBLE);
        }
    }
}
