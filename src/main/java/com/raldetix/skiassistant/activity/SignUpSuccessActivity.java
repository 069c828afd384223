/*
 * Shows the total and prepay strings handed over by SignUpActivity after a booking. The pay button
 * forwards the same booking id and strings to PayAcivity and finishes this screen, so going back
 * from payment skips it.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class SignUpSuccessActivity extends BaseActivity {

	private TextView heji, yufu;
	private Button pay;
	private int bookid;
	private String total;
	private String prepay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signupsucess);
		init();
	}

	private void init() {
		// Missing extras give bookid 0 and null strings; a TextView shows null as empty text.
		bookid = getIntent().getExtras().getInt("bookid");
		total = getIntent().getExtras().getString("heji");
		prepay = getIntent().getExtras().getString("yufu");

		heji = (TextView) findViewById(R.id.signupsuccess_heji);
		yufu = (TextView) findViewById(R.id.signupsuccess_yufu);
		pay = (Button) findViewById(R.id.signupsuccess_pay);

		heji.setText(total);
		yufu.setText(prepay);
		pay.setOnClickListener(clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.signupsuccess_pay:
				Bundle bundle = new Bundle();
				bundle.putInt("bookid", bookid);
				bundle.putString("heji", total);
				bundle.putString("yufu", prepay);
				openActivity(PayAcivity.class, bundle);
				finish();
				break;

			default:
				break;
			}
		}
	};
}
