/*
 * Shows the pickup shop address and phone for a paid order of the Zq kind, with buttons to its
 * detail screen or the main screen. The shop data comes from a TicketCode passed as the "code"
 * extra, or else from a single server request in getCode.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.TicketCode;
import com.raldetix.skiassistant.util.ResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public class PaySuccessZqActivity extends BaseActivity {

	/**
	 * Taken from the "orderid" extra and used for both the code request and the detail screen.
	 * Unlike the Ma screen, it is not replaced by the ticket's own order id.
	 */
	private int orderid;
	
	private TextView address,tel;
	private Button books,tomain;
	
	private TicketCode code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess_xk);
		initViews();
	}
	
	private void initViews(){
		orderid=getIntent().getExtras().getInt("orderid");
		code=(TicketCode) getIntent().getExtras().getSerializable("code");
		address=(TextView) findViewById(R.id.pay_success_address);
		tel=(TextView) findViewById(R.id.pay_success_tel);
		books=(Button) findViewById(R.id.pay_success_books);
		tomain=(Button) findViewById(R.id.pay_success_tomain);
		books.setOnClickListener(clickListener);
		tomain.setOnClickListener(clickListener);
		if(code!=null){
			address.setText(code.getShopaddress());
			tel.setText(code.getShoptel());
		}else{
			getCode();
		}
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_success_books:
				Bundle bundle=new Bundle();
				bundle.putInt("orderid", orderid);
				openActivity(XueKaBookDetailZqActivity.class,bundle);
				finish();
				break;
			case R.id.pay_success_tomain:
				openActivity(MainActivity.class);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void getCode(){
		XuePiaoDao.getInstance().getCode(this, orderid, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData data=new JsonData(response);
				// The labels are filled only when the status is 1. Otherwise they stay empty and
				// no further request is made.
				if(data.getStatus()==1){
					code=data.getBean(TicketCode.class);
					address.setText(code.getShopaddress());
					tel.setText(code.getShoptel());
				}
			}
		});
	}
	
}
