/*
 * Lets the user pay again for an order whose payment failed, or phone customer service. The order
 * id, channel and type come from the intent extras. The pay button asks PayDao for a charge, hands
 * it to the in-app payment screen, and reads the answer in onActivityResult. A successful payment
 * opens the success screen that matches the order type and closes this one. The service button
 * shows a prepared dialog that dials the number held by LocalData.loader.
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

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.PayDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayFailActivity extends BaseActivity {

	/**
	 * Order kinds passed in the "type" extra. onActivityResult picks the success screen by this
	 * value, and pay sends 1 for TYPE_AC and 2 for every other type.
	 */
	public static final int TYPE_MA = 0;
	public static final int TYPE_ZQ = 1;
	public static final int TYPE_KD = 2;
	public static final int TYPE_AC = 3;
	
	private Button pay;
	private Button kefu;
	
	private int orderid;
	
	private AlertDialog dialog;
	
	private String channel;
	
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payfail);
		init();
		initDialog();
	}
	
	/**
	 * Reads the order id, payment channel and order type from the launching intent's extras. When
	 * there are no extras they keep their defaults of 0, null and 0, which is TYPE_MA.
	 */
	private void init(){
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			orderid=getIntent().getExtras().getInt("orderid");
			channel=getIntent().getExtras().getString("channel");
			type=getIntent().getExtras().getInt("type");
		}
		pay=(Button) findViewById(R.id.payfail_pay);
		kefu=(Button) findViewById(R.id.payfail_kefu);
		
		pay.setOnClickListener(clickListener);
		kefu.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Built once and reused for each tap on the service button. The confirm button dials whatever
	 * service number LocalData.loader holds at that moment.
	 */
	private void initDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(null);
		builder.setMessage("是否拨打客服电话？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call(LocalData.loader.getServicetel());
			}
		});
		builder.setNegativeButton("取消", null);
		dialog = builder.create();
	}
	
	/**
	 * Uses ACTION_CALL, which dials at once instead of opening the dialer, so it depends on the
	 * call-phone permission being granted.
	 */
	private void call(String tel){
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
		startActivity(intent);
	}

	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.payfail_pay:
				pay();
				break;
			case R.id.payfail_kefu:
				// The dialog's confirm action reads the number from LocalData.loader, so the
				// dialog is shown only once that loader exists.
				if(LocalData.loader!=null){
					dialog.show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	private void pay(){
		// The button stays unclickable until the response or a failure arrives, so repeated taps
		// cannot send duplicate pay requests.
		pay.setClickable(false);
		// Orders of TYPE_AC are sent with 1 and every other type with 2. The channel and order id
		// are passed on exactly as read from the extras.
		PayDao.getInstance().pay(this, type == TYPE_AC ? 1 : 2, orderid, channel, new ResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				pay.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				pay.setClickable(true);
				JsonData data=new JsonData(response);
				// Status 1 means the server created a charge, and its "result" string goes on to
				// the payment screen. Any other status is reported through JsonUtils.onfailure.
				if(data.getStatus()==1){
					onPay(response.optString("result"));
				}else{
					JsonUtils.onfailure(PayFailActivity.this, response);
				}
			}
		});
	}
	
	/**
	 * 支付
	 * @param result
	 */
	private void onPay(String result){
		// Targets the wxapi.WXPayEntryActivity inside this app's own package and passes the charge
		// under the key that screen reads. Request code 666 ties the answer to onActivityResult.
		Intent intent=new Intent();
		String packageName = getPackageName();
		ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
		startActivityForResult(intent, 666);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is examined. A cancelled screen, or a pay_result other than "success",
		// leaves this screen open so the user can pay again.
		if (requestCode == 666 && resultCode == RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg"); 
			String extraMsg = data.getExtras().getString("extra_msg");
			System.out.println(result+","+errorMsg+","+extraMsg);
			Bundle bundle=new Bundle();
			bundle.putInt("orderid", orderid);
			if("success".equals(result)){
				// Each order type has its own success screen, and all of them get the order id. An
				// unknown type opens nothing, but the screen still finishes below.
				switch (type) {
				case TYPE_AC:
					openActivity(PaySuccessActivity.class, bundle);
					break;
				case TYPE_KD:
					openActivity(PaySuccessKdActivity.class, bundle);
					break;
				case TYPE_MA:
					openActivity(PaySuccessMaActivity.class, bundle);
					break;
				case TYPE_ZQ:
					openActivity(PaySuccessZqActivity.class,bundle);
					break;
				default:
					break;
				}
				finish();
			}
		}
	}
	
}
