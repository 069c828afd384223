/*
 * Coupon banner that opens a share dialog when tapped. setInfo decides whether the banner is
 * visible. It also pushes the data and the current share listener into a dialog that is created on
 * first use. setShareListener must come before setInfo, since the listener reaches the dialog only
 * inside setInfo.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.entity.LuckyMoneyData;

public class LuckyMoney extends LinearLayout implements View.OnClickListener {
    private LuckyMoneyDialog dialog;
    private ShareListener shareListener;

    public LuckyMoney(Context context) {
        this(context, null);
    }

    public LuckyMoney(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_luckey_money, this);
        // Skips wiring the click in the layout editor preview.
        if (!this.isInEditMode()) {
            findViewById(R.id.lucky_prize).setOnClickListener(this);
        }
    }

    /**
     * Creates the dialog once, so later setInfo calls reuse and refresh the same instance.
     */
    private void ensureDialog() {
        if (dialog == null) {
            dialog = new LuckyMoneyDialog(getContext());
        }
    }

    /**
     * Null info hides the widget and leaves the dialog alone. Otherwise the dialog is created on
     * first use and refreshed even when no coupon or no share link hides the widget.
     */
    public void setInfo(LuckyMoneyData info) {
        if (info == null) {
            setVisibility(View.GONE);
        } else {
            int total = info.getCouponCount();
            String message = info.getShareUrl();
            // Example: 3 coupons with an empty share URL still hides the banner.
            if (total == 0 || message == null || message.equals("")) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
            }
            ensureDialog();
            dialog.setData(info);
            dialog.setShareListener(shareListener);
        }
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onClick(View v) {
        // Relies on setInfo having run with non-null data, because that is the only place the
        // dialog is created.
        dialog.show();
    }

    public interface ShareListener {
        void onShare(String shareurl);
    }
}
