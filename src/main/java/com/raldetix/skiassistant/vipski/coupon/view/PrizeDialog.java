/*
 * Shows one prize's name, place and end date in a dialog; the receive button asks the server to
 * mark the prize received. A successful reply shows a toast, closes the dialog and then tells the
 * optional listener. A failed reply is reported through JsonUtils, and the dialog stays open.
 */
package com.raldetix.skiassistant.vipski.coupon.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.vipski.coupon.api.CouponPrizeApi;
import com.raldetix.skiassistant.vipski.coupon.entity.PrizeItem;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A prize waiting to be received: shown at the shop, which confirms it with 确认领取.
 */
public class PrizeDialog extends Dialog implements View.OnClickListener {
	/**
	 * The prize whose userprizeid is sent when receiving.
	 */
	private final PrizeItem prizeItem;
	/**
	 * Optional; when null, a success only closes the dialog.
	 */
	private PrizeDialogListener listener;

	public PrizeDialog(Context context, PrizeItem prizeItem) {
		super(context);
		this.prizeItem = prizeItem;
		setContentView(R.layout.dialog_prize);
		((TextView) findViewById(R.id.prize_name)).setText(prizeItem.getPrizename());
		((TextView) findViewById(R.id.prize_place)).setText("领取地点：" + prizeItem.getPlacename() + " " + prizeItem.getShopname());
		((TextView) findViewById(R.id.prize_date)).setText("有效期至" + TimeUtil.getFormatTime(prizeItem.getEnddate(), "yyyy-MM-dd"));
		// Only these two views have this listener, so any click that is not cancel is treated as
		// receive.
		findViewById(R.id.prize_receive).setOnClickListener(this);
		findViewById(R.id.prize_cancel).setOnClickListener(this);
	}

	public void setListener(PrizeDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.prize_cancel) {
			dismiss();
			return;
		}
		// The request runs asynchronously, and the dialog stays open until its reply arrives.
		CouponPrizeApi.getInstance().receivePrize(getContext(), prizeItem.getUserprizeid(), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (JsonUtils.issuc(response)) {
					ToastUtil.show(getContext(), "领取成功");
					dismiss();
					if (listener != null) {
						listener.onReceived();
					}
				} else {
					JsonUtils.onfailure(getContext(), response);
				}
			}
		});
	}

	/**
	 * Called once per successful receive, after the dialog has been dismissed.
	 */
	public interface PrizeDialogListener {
		void onReceived();
	}
}
