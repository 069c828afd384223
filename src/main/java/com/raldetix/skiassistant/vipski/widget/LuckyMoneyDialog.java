package com.raldetix.skiassistant.vipski.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.entity.LuckyMoneyData;

/**
 * 红包: how many coupons the packet holds; the share button hands its link to the listener.
 */
public class LuckyMoneyDialog extends Dialog implements View.OnClickListener {
	private final TextView countView;
	private LuckyMoneyData data;
	private LuckyMoney.ShareListener shareListener;

	public LuckyMoneyDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_lucky_money);
		countView = (TextView) findViewById(R.id.lucky_money_count);
		findViewById(R.id.lucky_money_share).setOnClickListener(this);
		findViewById(R.id.lucky_money_close).setOnClickListener(this);
	}

	public void setData(LuckyMoneyData data) {
		this.data = data;
		countView.setText("恭喜获得" + data.getCouponCount() + "个滑雪红包，分享给好友一起领取吧！");
	}

	public void setShareListener(LuckyMoney.ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.lucky_money_share && shareListener != null) {
			shareListener.onShare(data.getShareUrl());
		}
		dismiss();
	}
}
