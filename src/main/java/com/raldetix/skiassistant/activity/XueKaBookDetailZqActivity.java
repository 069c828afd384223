/*
 * Shows one card order, fetched by the order id in the launching intent, and lets the user pay for
 * it or phone customer service. onCreate binds the views and reads the order id and place name,
 * builds the call dialog, then requests the order detail. setData fills the views from the reply
 * and keeps the order's channel for paying. A pay tap requests a charge and hands the returned
 * charge string to a separate activity; onActivityResult then opens the success screen and closes
 * this one, or opens the failure screen.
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
import com.raldetix.skiassistant.entity.TicketOrder;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.EncryptionUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class XueKaBookDetailZqActivity extends BaseActivity {

	private TextView title,name,subname,price,tag,dizhi,kefu,goukaren;
	private TextView phone,idcard,ordernum,orderstatus,ordertime,jiage,youhui,shifu;
	private TextView shiyong,qupiaotext,baohan,qupiao,tuipiaotext,tuipiao;
	private ImageView expand;
	private Button lxkf,pay;
	private LinearLayout titlebg,detaillay;
	
	/**
	 * Payment channel copied from the loaded order; it is sent with the charge request and passed
	 * to the failure screen. It stays null until a detail reply with status 1 arrives.
	 */
	private String channel;
	/**
	 * Shown as the title by SetTicket, and only when the order carries a ticket.
	 */
	private String placename;
	/**
	 * Sent with the detail request and the charge request, and passed to both result screens.
	 */
	private int orderid;

	/**
	 * Built once in initDialog and shown again on every service-call tap.
	 */
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuekabookdetail_zq);
		// Must run before loadData, because it reads orderid, which the detail request sends, and
		// binds every view that setData writes to.
		initViews();
		initDialog();
		loadData();
	}
	
	private void initViews(){
		
		// getExtras() is dereferenced directly, so the activity must be started with a bundle that
		// holds orderid and placename.
		orderid=getIntent().getExtras().getInt("orderid");
		placename=getIntent().getExtras().getString("placename");
		
		titlebg=(LinearLayout)findViewById(R.id.xueka_titlebg);
		title=(TextView)findViewById(R.id.xueka_title);
		name=(TextView)findViewById(R.id.xueka_name);
		subname=(TextView)findViewById(R.id.xueka_subname);
		price=(TextView)findViewById(R.id.xueka_price);
		tag=(TextView)findViewById(R.id.xueka_tag);
		expand=(ImageView)findViewById(R.id.xueka_expand);
		dizhi=(TextView)findViewById(R.id.xueka_dizhi);
		kefu=(TextView)findViewById(R.id.xueka_kefu);
		goukaren=(TextView)findViewById(R.id.xueka_goukaren);
		phone=(TextView)findViewById(R.id.xueka_phone);
		idcard=(TextView)findViewById(R.id.xueka_idcard);
		
		ordernum=(TextView)findViewById(R.id.xueka_ordernum);
		orderstatus=(TextView)findViewById(R.id.xueka_orderstatus);
		ordertime=(TextView)findViewById(R.id.xueka_ordertime);
		jiage=(TextView)findViewById(R.id.xueka_jiage);
		youhui=(TextView)findViewById(R.id.xueka_youhui);
		shifu=(TextView)findViewById(R.id.xueka_shifu);
		
		detaillay=(LinearLayout)findViewById(R.id.xueka_detaillay);
		
		shiyong=(TextView)findViewById(R.id.piaoka_shiyong);
		qupiaotext=(TextView)findViewById(R.id.piaoka_qupiaotext);
		baohan=(TextView)findViewById(R.id.piaoka_baohan);
		qupiao=(TextView)findViewById(R.id.piaoka_qupiao);
		tuipiaotext=(TextView)findViewById(R.id.piaoka_tuipiaotext);
		tuipiao=(TextView)findViewById(R.id.piaoka_tuipiao);
		
		// Replaces the captions of qupiaotext and tuipiaotext here; every other text view gets its
		// text only from setData and SetTicket.
		qupiaotext.setText("取卡说明：");
		tuipiaotext.setText("退卡说明：");

		
		lxkf=(Button)findViewById(R.id.lxkf);
		pay=(Button)findViewById(R.id.pay);
		
		// All three views share one listener, which picks the action by view id.
		pay.setOnClickListener(clickListener);
		lxkf.setOnClickListener(clickListener);
		expand.setOnClickListener(clickListener);
	}
	
	/**
	 * Runs on the detail reply; a null order leaves every view as laid out. The id card number
	 * arrives Base64-encoded and is decoded for display. Amounts get a currency prefix and the
	 * discount a minus sign: amount 200, discount 20 and real amount 180 show as ￥200, -￥20 and
	 * ￥180.
	 */
	private void setData(TicketOrder order){
		if(order==null){
			return;
		}
		SetTicket(order.getTicket());
		dizhi.setText(order.getReceiveraddress());
		kefu.setText(order.getShoptel());
		goukaren.setText(order.getUsername());
		phone.setText(order.getPhone());
		idcard.setText(EncryptionUtil.decodeBase64(order.getIdcardno()));
		
		ordernum.setText(order.getOrdernum());
		orderstatus.setText(CommenUtil.getOrderState(order.getOrderstate()));
		ordertime.setText(TimeUtil.getUpTime(order.getCreatedate()));
		jiage.setText("￥"+order.getAmount());
		youhui.setText("-￥"+order.getDiscount());
		shifu.setText("￥"+order.getRealamount());
		
		// The pay button is made visible only here, for an order state of zero or below, and
		// nothing in this class hides it again.
		if(order.getOrderstate()<=0){
			pay.setVisibility(View.VISIBLE);
		}
		
		channel=order.getChannel();
	}
	
	/**
	 * A null ticket leaves these views and the header colours untouched. Price is turned into text
	 * by concatenating it with an empty string.
	 */
	private void SetTicket(Ticket ticket){
		if(ticket==null){
			return;
		}
		title.setText(placename);
		name.setText(ticket.getName());
		subname.setText(ticket.getSubname());
		
		baohan.setText(ticket.getCostdesc());
		price.setText(ticket.getPrice()+"");
		shiyong.setText(ticket.getUsedesc());
		qupiao.setText(ticket.getGetdesc());
		tuipiao.setText(ticket.getRefunddesc());
		
		
		// Only classify values 3 and 4 change the header background and the tag and price colour;
		// any other value keeps the layout's defaults.
		if(ticket.getClassify()==3){		//蓝色
			titlebg.setBackgroundResource(R.drawable.space_bg_card_blue);
			tag.setTextColor(0xFF04ADE5);
			price.setTextColor(0xFF04ADE5);
		}else if(ticket.getClassify()==4){	//橘黄
			titlebg.setBackgroundResource(R.drawable.space_bg_card_orange);
			tag.setTextColor(0xFFFFA417);				
			price.setTextColor(0xFFFFA417);
		}
		
		
	}
	
	/**
	 * Current visibility is the only state: a VISIBLE panel becomes GONE, any other value becomes
	 * VISIBLE, and the arrow icon is swapped to match.
	 */
	private void expand(){
		if(detaillay.getVisibility()==View.VISIBLE){
			detaillay.setVisibility(View.GONE);
			expand.setImageResource(R.drawable.btn_unfold);
		}else{
			detaillay.setVisibility(View.VISIBLE);
			expand.setImageResource(R.drawable.btn_shrink);
		}
	}
	
	/**
	 * Asynchronous. setData runs only when the reply's status is 1, so another status or a failed
	 * request leaves the views unfilled and channel null.
	 */
	private void loadData(){
		XuePiaoDao.getInstance().getOrderDetail(this, orderid, new ResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData json=new JsonData(response);
				if(json.getStatus()==1){
					TicketOrder order=json.getBean(TicketOrder.class);
					setData(order);
				}
			}
		});
	}
	
	private void initDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(null);
		builder.setMessage("是否拨打客服电话？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reads the number from LocalData.loader when the button is clicked, not when the
				// dialog is built.
				call(LocalData.loader.getServicetel());
				
			}
		});
		builder.setNegativeButton("取消", null);
		dialog=builder.create();
	}
	
	private void call(String tel){
		// ACTION_CALL dials at once rather than opening the dialer, and on Android it requires the
		// CALL_PHONE permission.
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
		startActivity(intent);
	}

	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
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
				// Returns without showing the dialog when LocalData.loader is null, because the
				// dialog's call action reads the number from it.
				if(LocalData.loader==null){
					return;
				}
				dialog.show();
				break;
			}
		}
	};
	
	private void pay(){
		// Blocks repeat taps while a charge is requested. The button becomes clickable again on a
		// failed or refused charge or in onActivityResult.
		pay.setClickable(false);
		// Passes the fixed type 2 with the order id and the stored channel. On status 1 the
		// reply's result string is the charge handed to onPay; any other status is reported
		// through JsonUtils.onfailure.
		PayDao.getInstance().pay(this, 2, orderid, channel, new ResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				pay.setClickable(true);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData json=new JsonData(response);
				if(json.getStatus()==1){
					onPay(response.optString("result"));
					return;
				}
				pay.setClickable(true);
				JsonUtils.onfailure(XueKaBookDetailZqActivity.this, response);
			}
		});
	}
	
	/**
	 * Starts the activity named by the app's package plus .wxapi.WXPayEntryActivity, with the
	 * charge string as an extra. Request code 666 must match the check in onActivityResult.
	 */
	private void onPay(String data){
		Intent intent =new Intent(); 
		String packageName =getPackageName(); 
		ComponentName componentName = 
		new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"); 
		intent.setComponent(componentName); 
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data); 
		startActivityForResult(intent, 666);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-enabled for every returning result, whatever the request code or outcome, so a
		// cancelled payment can be tried again.
		pay.setClickable(true);
		//支付页面返回处理 
		if (requestCode == 666 && resultCode == Activity.RESULT_OK) { 
			// Of the three returned strings, only pay_result decides the outcome, and it must
			// equal success exactly.
			String result = data.getExtras().getString("pay_result"); 
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息 
			String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息 

			Bundle bundle=new Bundle();
			bundle.putInt("orderid", orderid);
			
			// On success the success screen gets only the order id and this screen closes. On any
			// other result this screen stays open beneath the failure screen, which also gets the
			// channel and TYPE_ZQ.
			if("success".equals(result)){
				openActivity(PaySuccessZqActivity.class, bundle);
				finish();
			}else{
				bundle.putString("channel",channel );
				bundle.putInt("type", PayFailActivity.TYPE_ZQ);
				openActivity(PayFailActivity.class, bundle);
			}
		}
	}
}
