/*
 * Shows one ticket order, fetched by the order id in the launching intent, and lets the user pay
 * for it or phone customer service. When the order state is above zero it lists the order's ticket
 * codes instead of offering payment. onCreate reads the id, then binds the views, builds the call
 * dialog and requests the detail. setData fills the views and keeps the order's channel. A pay tap
 * requests a charge and hands it to a separate activity; onActivityResult opens the success screen
 * and closes this one, or opens the failure screen.
 */
package com.raldetix.skiassistant.activity;

import android.app.Activity;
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
import com.raldetix.skiassistant.entity.TicketCode;
import com.raldetix.skiassistant.entity.TicketOrder;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class XuePiaoBookDetailActivity extends BaseActivity {

	private TextView name, costdesc, tag, price, ordernum, orderstatus,
			ordertime, qupiaoma, jiage, youhui, shifu, baohan, shiyong, qupiao,
			tuipiao;
	/**
	 * Header view whose background SetTicket changes by the ticket's classify.
	 */
	private View top;
	private ImageView expand;
	private Button kefu, pay;
	/**
	 * marLayout is hidden for an order state of zero or below; for any other state qupiaoma
	 * receives the codes.
	 */
	private LinearLayout topLayout, marLayout, detaillay;

	private int orderid;
	private String channel;

	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuepiaobookdetail);
		// Read before initViews and loadData because the detail request sends it. getExtras() must
		// be non-null.
		orderid = getIntent().getExtras().getInt("orderid");

		initViews();
		initDialog();
		loadData();
	}

	private void initViews() {
		topLayout = (LinearLayout) findViewById(R.id.xuepiao_toplay);
		top = findViewById(R.id.xuepiao_top);
		name = (TextView) findViewById(R.id.xuepiao_name);
		costdesc = (TextView) findViewById(R.id.xuepiao_costdesc);
		tag = (TextView) findViewById(R.id.xuepiao_tag);
		price = (TextView) findViewById(R.id.xuepiao_price);
		expand = (ImageView) findViewById(R.id.xuepiao_expand);

		ordernum = (TextView) findViewById(R.id.xuepiao_ordernum);
		orderstatus = (TextView) findViewById(R.id.xuepiao_orderstatus);
		ordertime = (TextView) findViewById(R.id.xuepiao_ordertime);
		qupiaoma = (TextView) findViewById(R.id.xuepiao_qupiaoma);
		jiage = (TextView) findViewById(R.id.xuepiao_jiage);
		youhui = (TextView) findViewById(R.id.xuepiao_youhui);
		shifu = (TextView) findViewById(R.id.xuepiao_shifu);

		marLayout = (LinearLayout) findViewById(R.id.xuepiao_malayout);
		detaillay = (LinearLayout) findViewById(R.id.xuepiao_detaillay);

		baohan = (TextView) findViewById(R.id.piaoka_baohan);
		shiyong = (TextView) findViewById(R.id.piaoka_shiyong);
		qupiao = (TextView) findViewById(R.id.piaoka_qupiao);
		tuipiao = (TextView) findViewById(R.id.piaoka_tuipiao);

		kefu = (Button) findViewById(R.id.lxkf);
		pay = (Button) findViewById(R.id.pay);

		kefu.setOnClickListener(clickListener);
		expand.setOnClickListener(clickListener);
		pay.setOnClickListener(clickListener);
	}

	/**
	 * Runs on the detail reply; a null order leaves the layout unchanged. A state of zero or below
	 * hides marLayout and shows the pay button. Any other state fills the codes instead, so this
	 * method does only one of the two.
	 */
	private void setData(TicketOrder order) {
		if (order == null) {
			return;
		}
		SetTicket(order.getTicket());
		ordernum.setText(order.getOrdernum());
		orderstatus.setText(CommenUtil.getOrderState(order.getOrderstate()));
		ordertime.setText(TimeUtil.getUpTime(order.getCreatedate()));
		jiage.setText("￥" + order.getAmount());
		youhui.setText("-￥" + order.getDiscount());
		shifu.setText("￥" + order.getRealamount());

		if (order.getOrderstate() <= 0) {
			marLayout.setVisibility(View.GONE);
			pay.setVisibility(View.VISIBLE);
		} else {
			// The code list is iterated directly, so an order with a state above zero must carry a
			// non-null list.
			setCode(order.getTicketcodelist());
		}
		channel = order.getChannel();
	}

	/**
	 * Appends each non-null code followed by a newline. For example, codes A1, null and B2 give
	 * "A1\nB2\n". An empty list sets the view to an empty string.
	 */
	private void setCode(List<TicketCode> list) {
		StringBuffer sb = new StringBuffer();
		for (TicketCode code : list) {
			if (code.getCode() != null) {
				sb.append(code.getCode() + "\n");
			}
		}
		qupiaoma.setText(sb.toString());
	}

	/**
	 * costdesc is written to both the costdesc and baohan views. A null ticket leaves every view
	 * and colour untouched.
	 */
	private void SetTicket(Ticket ticket) {
		if (ticket == null) {
			return;
		}
		name.setText(ticket.getName());
		costdesc.setText(ticket.getCostdesc());
		price.setText(ticket.getPrice() + "");
		baohan.setText(ticket.getCostdesc());
		shiyong.setText(ticket.getUsedesc());
		qupiao.setText(ticket.getGetdesc());
		tuipiao.setText(ticket.getRefunddesc());

		// Only classify values 1 and 2 recolour the header, tag and price; any other value keeps
		// the layout's defaults.
		if (ticket.getClassify() == 1) { // 橘黄色
			top.setBackgroundResource(R.drawable.space_bg_ticket_orange);
			tag.setTextColor(0xFFFFA417);
			price.setTextColor(0xFFFFA417);
		} else if (ticket.getClassify() == 2) { // 蓝色
			top.setBackgroundResource(R.drawable.space_bg_ticket_blue);
			tag.setTextColor(0xFF04ADE5);
			price.setTextColor(0xFF04ADE5);
		}
	}

	/**
	 * Any visibility other than VISIBLE opens the panel, and the arrow icon always follows the new
	 * state.
	 */
	private void expand() {
		if (detaillay.getVisibility() == View.VISIBLE) {
			detaillay.setVisibility(View.GONE);
			expand.setImageResource(R.drawable.btn_unfold);
		} else {
			detaillay.setVisibility(View.VISIBLE);
			expand.setImageResource(R.drawable.btn_shrink);
		}
	}

	/**
	 * Asynchronous. setData runs only when the status is 1; another status or a failed request
	 * leaves the views empty and channel null.
	 */
	private void loadData() {
		XuePiaoDao.getInstance().getOrderDetail(this, orderid,
				new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData json = new JsonData(response);
						if (json.getStatus() == 1) {
							TicketOrder order = json
									.getBean(TicketOrder.class);
							setData(order);
						}
					}
				});
	}

	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null);
		builder.setMessage("是否拨打客服电话？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The service number is taken from LocalData.loader at click time.
				call(LocalData.loader.getServicetel());

			}
		});
		builder.setNegativeButton("取消", null);
		dialog = builder.create();
	}

	private void call(String tel) {
		// ACTION_CALL dials at once, and on Android it requires the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay:
				pay();
				break;
			case R.id.lxkf:
				// Skips the dialog when LocalData.loader is null, because its call action reads
				// the number from it.
				if (LocalData.loader == null) {
					return;
				}
				dialog.show();
				break;
			case R.id.xuepiao_expand:
				expand();
				break;
			}
		}
	};

	private void pay() {
		// Blocks repeat taps while a charge is requested. The button becomes clickable again in
		// onActivityResult, or when the charge request fails or the server refuses it.
		pay.setClickable(false);
		// Fixed type 2, this order's id and the stored channel. On status 1 the result string is
		// the charge handed to onPay; any other status is reported through JsonUtils.onfailure.
		PayDao.getInstance().pay(this, 2, orderid, channel,
				new ResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						pay.setClickable(true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData json = new JsonData(response);
						if (json.getStatus() == 1) {
							onPay(response.optString("result"));
							return;
						}
						pay.setClickable(true);
						JsonUtils.onfailure(XuePiaoBookDetailActivity.this, response);
					}
				});
	}

	/**
	 * Starts the package's .wxapi.WXPayEntryActivity with the charge string as an extra. Request
	 * code 666 must match the check in onActivityResult.
	 */
	private void onPay(String data) {
		Intent intent = new Intent();
		String packageName = getPackageName();
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE",
				data);
		startActivityForResult(intent, 666);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enabled for any returning result, including a cancelled payment.
		pay.setClickable(true);
		// 支付页面返回处理
		if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息

			// errorMsg and extraMsg are used only in this printout to standard output.
			System.out.println(result + "," + errorMsg + "," + extraMsg);

			Bundle bundle = new Bundle();
			bundle.putInt("orderid", orderid);

			// Success opens PaySuccessMaActivity with the order id and closes this screen.
			// Otherwise the failure screen gets the order id and channel but, unlike the card
			// order screen, no type extra.
			if ("success".equals(result)) {
				openActivity(PaySuccessMaActivity.class, bundle);
				finish();
			} else {
				bundle.putString("channel", channel);
				openActivity(PayFailActivity.class, bundle);
			}
		}
	}

}
