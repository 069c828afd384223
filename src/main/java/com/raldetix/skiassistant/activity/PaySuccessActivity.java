/*
 * Confirms a paid activity booking and offers two exits: the booking's details or the main screen.
 * The order id from the intent is kept and forwarded as the booking id under "activitybookid".
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raldetix.skiassistant.R;

public class PaySuccessActivity extends BaseActivity {

	private int bookid;
	
	private Button lookbook,tohome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess);
		init();
	}
	
	private void init(){
		// Reads the extras without a null check, so this screen must be opened with an "orderid"
		// extra, as PayFailActivity does.
		bookid=getIntent().getExtras().getInt("orderid");
		lookbook=(Button) findViewById(R.id.paysuccess_lookbook);
		tohome=(Button) findViewById(R.id.paysuccess_tohome);
		lookbook.setOnClickListener(clickListener);
		tohome.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.paysuccess_lookbook:
				Bundle bundle=new Bundle();
				bundle.putInt("activitybookid", bookid);
				openActivity(UserActivityDetailActivity.class,bundle);
				break;
			case R.id.paysuccess_tohome:
				openActivity(MainActivity.class);
				break;
			default:
				break;
			}
		}
	};
	
}
