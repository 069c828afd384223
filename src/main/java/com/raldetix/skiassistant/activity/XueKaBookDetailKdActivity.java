/*
 * Shows one ticket order, fetched from the server by the order id in the launching intent, and
 * lets the user unfold the ticket details, call customer service or pay. onCreate binds the views,
 * reads the id and place name, builds the call dialog, and then requests the order. The response
 * fills the screen and stores the order's channel. Paying runs in three steps: pay asks the server
 * for a charge, onPay hands the returned charge to the payment screen, and onActivityResult opens
 * the success or failure screen. The pay button's clickable state is the guard these steps share.
 */
package com.raldetix.skiassistant.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.PayDao;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Ticket;
import com.raldetix.skiassistant.entity.TicketOrder;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.EncryptionUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class XueKaBookDetailKdActivity extends BaseActivity {

	private LinearLayout titlebg;
	private TextView tag;
	private TextView title;
	private TextView price;
	private TextView name;
	private TextView subname;
	private ImageView expand;
	private LinearLayout detaillay;

	private TextView shouhuoren;
	private TextView dizhi;
	private TextView goukaren;
	private TextView phone;
	private TextView idcard;
	private TextView ordernum;
	private TextView orderstatus;
	private TextView ordertime;
	private TextView jiage;
	private TextView youhui;
	private TextView shifu;

	private TextView shiyong;
	private TextView qupiaotext;
	private TextView baohan;
	private TextView qupiao;
	private TextView tuipiaotext;
	private TextView tuipiao;

	private Button kefu;
	private Button pay;

	private AlertDialog dialog;

	/**
	 * Read from the extras in initViews; both the detail request and the charge request send it.
	 */
	private int orderid;
	/**
	 * Set only once the order loads; pay sends it, and the failure screen receives it.
	 */
	private String channel;
	/**
	 * Comes from the launching intent, not from the order, and becomes the title text.
	 */
	private String placename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuekabookdetail_kd);
		initViews();
		initDialog();
		loadData();
	}

	private void initViews() {
		// Both values are read before any view is filled, so the loaded order can use them.
		orderid = getIntent().getExtras().getInt("orderid");
		placename = getIntent().getExtras().getString("placename");
		titlebg = (LinearLayout) findViewById(R.id.xueka_titlebg);
		title = (TextView) findViewById(R.id.xueka_title);
		name = (TextView) findViewById(R.id.xueka_name);
		subname = (TextView) findViewById(R.id.xueka_subname);
		price = (TextView) findViewById(R.id.xueka_price);
		tag = (TextView) findViewById(R.id.xueka_tag);
		expand = (ImageView) findViewById(R.id.xueka_expand);

		shouhuoren = (TextView) findViewById(R.id.xueka_shouhuoren);
		dizhi = (TextView) findViewById(R.id.xueka_dizhi);
		goukaren = (TextView) findViewById(R.id.xueka_goukaren);
		phone = (TextView) findViewById(R.id.xueka_phone);
		idcard = (TextView) findViewById(R.id.xueka_idcard);
		ordernum = (TextView) findViewById(R.id.xueka_ordernum);
		orderstatus = (TextView) findViewById(R.id.xueka_orderstatus);
		ordertime = (TextView) findViewById(R.id.xueka_ordertime);
		jiage = (TextView) findViewById(R.id.xueka_jiage);
		youhui = (TextView) findViewById(R.id.xueka_youhui);
		shifu = (TextView) findViewById(R.id.xueka_shifu);

		detaillay = (LinearLayout) findViewById(R.id.xueka_detaillay);
		shiyong = (TextView) findViewById(R.id.piaoka_shiyong);
		qupiaotext = (TextView) findViewById(R.id.piaoka_qupiaotext);
		baohan = (TextView) findViewById(R.id.piaoka_baohan);
		qupiao = (TextView) findViewById(R.id.piaoka_qupiao);
		tuipiaotext = (TextView) findViewById(R.id.piaoka_tuipiaotext);
		tuipiao = (TextView) findViewById(R.id.piaoka_tuipiao);
		// The shared ticket layout's pickup and refund labels get this screen's own wording.
		qupiaotext.setText("取卡说明：");
		tuipiaotext.setText("退卡说明：");

		kefu = (Button) findViewById(R.id.lxkf);
		pay = (Button) findViewById(R.id.pay);

		pay.setOnClickListener(clickListener);
		kefu.setOnClickListener(clickListener);
		expand.setOnClickListener(clickListener);
	}

	private void setData(TicketOrder order) {
		if (order != null) {
			SetTicket(order.getTicket());
			dizhi.setText(order.getReceiveraddress());
			shouhuoren.setText(order.getReceivername());
			goukaren.setText(order.getUsername());
			phone.setText(order.getReceiverphone());
			// The id card number arrives Base64-encoded and is decoded for display.
			idcard.setText(EncryptionUtil.decodeBase64(order.getIdcardno()));
			ordernum.setText(order.getOrdernum());
			orderstatus.setText(CommenUtil.getOrderState(order.getOrderstate()));
			ordertime.setText(TimeUtil.getUpTime(order.getCreatedate()));
			// The money fields get a currency prefix, and the discount also gets a leading minus:
			// amount 100, discount 20 and real amount 80 show as ￥100, -￥20 and ￥80.
			jiage.setText("￥" + order.getAmount());
			youhui.setText("-￥" + order.getDiscount());
			shifu.setText("￥" + order.getRealamount());
			// The pay button is made visible only when the order state is zero or below; otherwise
			// it keeps the visibility the layout gives it.
			if (order.getOrderstate() <= 0) {
				pay.setVisibility(View.VISIBLE);
			}
			channel = order.getChannel();
		}
	}

	private void SetTicket(Ticket ticket) {
		if (ticket != null) {
			title.setText(placename);
			name.setText(ticket.getName());
			subname.setText(ticket.getSubname());
			// The concatenation passes text to setText, which would take a bare int as a resource
			// id.
			price.setText(ticket.getPrice() + "");
			baohan.setText(ticket.getCostdesc());
			shiyong.setText(ticket.getUsedesc());
			qupiao.setText(ticket.getGetdesc());
			tuipiao.setText(ticket.getRefunddesc());
			// Classify values 3 and 4 each pick a background and an accent color for the tag and
			// price; any other value keeps the layout's default styling.
			if (ticket.getClassify() == 3) {
				titlebg.setBackgroundResource(R.drawable.space_bg_card_blue);
				tag.setTextColor(0xff04ade5);
				price.setTextColor(0xff04ade5);
			} else if (ticket.getClassify() == 4) {
				titlebg.setBackgroundResource(R.drawable.space_bg_card_orange);
				tag.setTextColor(0xffffa417);
				price.setTextColor(0xffffa417);
			}
		}
	}

	private void expand() {
		// Toggles the detail block and swaps the fold icon to match.
		if (detaillay.getVisibility() == View.VISIBLE) {
			detaillay.setVisibility(View.GONE);
			expand.setImageResource(R.drawable.btn_unfold);
		} else {
			detaillay.setVisibility(View.VISIBLE);
			expand.setImageResource(R.drawable.btn_shrink);
		}
	}

	private void loadData() {
		XuePiaoDao.getInstance().getOrderDetail(this, orderid,
				new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						// A status other than 1 leaves the views unfilled and channel unset.
						if (data.getStatus() == 1) {
							TicketOrder order = data
									.getBean(TicketOrder.class);
							setData(order);
						}
					}
				});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xueka_expand:
				expand();
				break;
			case R.id.pay:
				pay();
				break;
			case R.id.lxkf:
				// The dialog only opens once LocalData.loader is set, because the call reads the
				// service number from it.
				if (LocalData.loader != null) {
					dialog.show();
				}
				break;
			}
		}
	};

	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);
		builder.setMessage("是否拨打客服电话？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The service number is read at the moment the user confirms.
				call(LocalData.loader.getServicetel());
			}
		});
		builder.setNegativeButton("取消", null);
		dialog = builder.create();
	}

	private void call(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	private void pay() {
		// Disabled to block a second charge request. A failed or refused charge or
		// onActivityResult turns it back on.
		pay.setClickable(false);
		PayDao.getInstance().pay(this, 2, orderid,
				channel, new ResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						pay.setClickable(true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						if (data.getStatus() == 1) {
							// The response's result field is passed on as the charge for the
							// payment screen.
							onPay(response.optString("result"));
						} else {
							pay.setClickable(true);
							// JsonUtils.onfailure gets the response so it can report the server's
							// error.
							JsonUtils.onfailure(XueKaBookDetailKdActivity.this, response);
						}
					}
				});
	}

	// Hands the charge to the payment screen; the result comes back in onActivityResult
	private void onPay(String data) {
		Intent intent = new Intent();
		String packageName = getPackageName();
		// The target is named from this app's own package plus a fixed class suffix, so the
		// payment screen must be registered in this package.
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
		// 666 is the request code that onActivityResult checks.
		startActivityForResult(intent, 666);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The button is re-enabled for every returning result, even for other requests, so another
		// payment attempt is possible.
		pay.setClickable(true);
		if (requestCode == 666) {
			// Any other result code only re-enables the button and opens no screen.
			if (resultCode == RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				// Prints the result, error and extra messages to standard output.
				System.out.println(result + "," + errorMsg + "," + extraMsg);
				Bundle bundle = new Bundle();
				bundle.putInt("orderid", orderid);
				// Only the exact string "success" counts as paid, and in that case this screen
				// closes. Any other value opens the failure screen on top of this one, passing the
				// channel and TYPE_KD.
				if ("success".equals(result)) {
					openActivity(PaySuccessKdActivity.class, bundle);
					finish();
				} else {
					bundle.putString("channel", channel);
					bundle.putInt("type", PayFailActivity.TYPE_KD);
					openActivity(PayFailActivity.class, bundle);
				}
			}
		}
	}
}
