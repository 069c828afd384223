/*
 * Confirms a paid order of the Kd kind and lets the user open its detail screen or return to the
 * main screen. Both buttons finish this screen after starting the next one, so back does not
 * return here.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raldetix.skiassistant.R;

public class PaySuccessKdActivity extends BaseActivity {

	private Button books,tomain;
	
	private int orderid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess_kd);
		initViews();
	}
	
	private void initViews(){
		// Requires an "orderid" extra, which is forwarded unchanged to the detail screen.
		orderid=getIntent().getExtras().getInt("orderid");
		books=(Button) findViewById(R.id.pay_success_books);
		tomain=(Button) findViewById(R.id.pay_success_tomain);
		books.setOnClickListener(clickListener);
		tomain.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_success_books:
				Bundle bundle=new Bundle();
				bundle.putInt("orderid", orderid);
				openActivity(XueKaBookDetailKdActivity.class,bundle);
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
	
}
