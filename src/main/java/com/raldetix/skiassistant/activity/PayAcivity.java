/*
 * Takes an order from the launching intent, lets the user pick a payment channel and asks the
 * server for a charge. The charge string returned is passed to an in-app payment activity. channel
 * is written by the radio listener and read by pay and by the failure path. When the payment
 * activity returns, a success opens PaySuccessActivity and closes this screen. Any other result
 * opens PayFailActivity and leaves this screen open.
 */
package com.raldetix.skiassistant.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.PayDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.widget.MyRadioGroup;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayAcivity extends BaseActivity {
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * These are the channel codes sent to the server. Radio positions 0, 1 and 2 map to them in
	 * this order.
	 */
	private final String CHANNEL_ALIPAY = "alipay";
	private final String CHANNEL_WECHAT = "wx";
	private final String CHANNEL_UPCASE = "upacp";

	private MyRadioGroup radioGroup;
	private TextView heji;
	private TextView yufu;
	private Button ensure;

	private int bookid;
	/**
	 * The default matches the setChecked(0) in init, so a payment made before any tap still has a
	 * channel.
	 */
	private String channel = CHANNEL_ALIPAY;

	private MyRadioGroup.OnCheckedChangeListener checkedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {

		@Override
		public void onChange(int position) {
			// Any position outside 0–2 leaves the last chosen channel in place.
			switch (position) {
			case 0:
				channel = CHANNEL_ALIPAY;
				break;
			case 1:
				channel = CHANNEL_WECHAT;
				break;
			case 2:
				channel = CHANNEL_UPCASE;
				break;
			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_ensure:
				pay(channel);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		init();
	}

	private void init() {
		// The launching intent must carry extras, since getExtras returns null otherwise. A
		// missing "bookid" reads as 0.
		bookid = getIntent().getExtras().getInt("bookid");
		radioGroup = (MyRadioGroup) findViewById(R.id.pay_radiogroup);
		heji = (TextView) findViewById(R.id.pay_heji);
		yufu = (TextView) findViewById(R.id.pay_yufu);
		ensure = (Button) findViewById(R.id.pay_ensure);

		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		ensure.setOnClickListener(clickListener);

		heji.setText(getIntent().getExtras().getString("heji"));
		yufu.setText(getIntent().getExtras().getString("yufu"));

		radioGroup.setChecked(0);
	}

	private void pay(String channel) {
		// Blocks repeat taps until a reply or a failure arrives.
		ensure.setClickable(false);
		PayDao.getInstance().pay(context, 1, bookid, channel, new ResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Only the button is re-enabled here; the user gets no message.
				ensure.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				ensure.setClickable(true);
				JsonData data = new JsonData(response);
				// Only status 1 goes on to payment; other replies show the server's message.
				if (data.getStatus() == 1) {
					// The "result" field is the charge, passed on as a raw string.
					onPay(response.optString("result"));
				} else {
					JsonUtils.onfailure(context, response);
				}
			}
		});
	}

	private void onPay(String data) {
		Intent intent = new Intent();
		String packageName = getPackageName();
		// For the package com.example, the target is com.example.wxapi.WXPayEntryActivity.
		ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results with other request codes, or with a result code other than RESULT_OK, are
		// ignored, and the user stays on this screen.
		if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg");
			String extraMsg = data.getExtras().getString("extra_msg");

			Bundle bundle = new Bundle();
			// Any result other than "success" counts as a failure. The failure screen gets the
			// order id, the channel used and type 3, and this screen stays open beneath it.
			if ("success".equals(result)) {
				bundle.putInt("orderid", bookid);
				openActivity(PaySuccessActivity.class, bundle);
				finish();
			} else {
				bundle.putInt("orderid", bookid);
				bundle.putString("channel", channel);
				bundle.putInt("type", 3);
				openActivity(PayFailActivity.class, bundle);
			}
		}
	}
}
