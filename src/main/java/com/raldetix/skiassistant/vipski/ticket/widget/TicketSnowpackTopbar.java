/*
 * Top bar for the ticket screen with a background, a back icon and a share icon. It switches
 * between two looks according to an alpha value given to setTopbarAlpha. Clicks on the back area
 * or the share icon are passed to the TopbarListener if one is set.
 */
package com.raldetix.skiassistant.vipski.ticket.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldetix.skiassistant.R;

/**
 * 雪票-top bar
 */

public class TicketSnowpackTopbar extends RelativeLayout implements View.OnClickListener {
    private ImageView backgroundView;
    private ImageView backButton;
    private ImageView shareButton;

    public TicketSnowpackTopbar(Context context) {
        this(context, null);
    }

    public TicketSnowpackTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TicketSnowpackTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_ticket_snowpack_topbar, this);

        if (!isInEditMode()) {
            // The bar listens to its own clicks. Its id matches no case in onClick, so those
            // clicks do nothing, but they are used up here instead of reaching views beneath.
            setOnClickListener(this);

            backgroundView = (ImageView) findViewById(R.id.img_top_bar_bg);

            // The back icon gets no listener of its own; the back_space view takes back clicks.
            backButton = (ImageView) findViewById(R.id.btn_back);

            shareButton = (ImageView) findViewById(R.id.btn_share);
            shareButton.setOnClickListener(this);

            findViewById(R.id.back_space).setOnClickListener(this);
        }
    }

    /**
     * Above 100, the title bar drawable is shown with that alpha (Drawable alpha runs from 0 to
     * 255), together with blue icons. At 100 or less, a shadow drawable is shown at its own alpha
     * with white icons. For example, 180 gives the title bar at alpha 180 with blue icons, while
     * 100 gives the shadow look.
     */
    public void setTopbarAlpha(int alpha) {
        if (alpha > 100) {
            backgroundView.setBackgroundResource(R.drawable.common_img_titlebar);
            backgroundView.getBackground().setAlpha(alpha);

            shareButton.setImageResource(R.drawable.btn_share_blue);
            backButton.setImageResource(R.drawable.btn_back_blue);
        } else {
            backgroundView.setBackgroundResource(R.drawable.skiarea_img_top_shadow);
            shareButton.setImageResource(R.drawable.btn_share_white);
            backButton.setImageResource(R.drawable.btn_back_white);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener, both clicks are ignored.
        switch (v.getId()) {
            case R.id.back_space:
                if (topbarListener != null) {
                    topbarListener.onBackClick();
                }
                break;
            case R.id.btn_share:
                if (topbarListener != null) {
                    topbarListener.onShareClick();
                }
                break;
        }
    }

    public interface TopbarListener {
        void onShareClick();

        void onBackClick();
    }

    private TopbarListener topbarListener;

    public void setTopbarListener(TopbarListener topbarListener) {
        this.topbarListener = topbarListener;
    }
}
