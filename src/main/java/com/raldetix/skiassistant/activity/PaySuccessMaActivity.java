/*
 * Shows the ticket codes of a paid order and links to the order detail or the main screen. The
 * codes come from a TicketCode passed as the "code" extra. When that extra is absent they come
 * from the server via getCode, which asks again while no code is returned.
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

public class PaySuccessMaActivity extends BaseActivity {

	
	private int orderid;
	
	private TextView ma;
	private Button books,tomain;
	
	private TicketCode code;
	
	/**
	 * Counts the getCode requests sent so far and is never reset. With the limit of 3, at most
	 * four requests go out: counts 1, 2 and 3 each allow one more, and count 4 stops.
	 */
	private int count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess_ma);
		initViews();
	}
	
	private void initViews(){
		orderid=getIntent().getExtras().getInt("orderid");
		code=(TicketCode) getIntent().getExtras().getSerializable("code");
		ma=(TextView) findViewById(R.id.pay_success_ma);
		books=(Button) findViewById(R.id.pay_success_books);
		tomain=(Button) findViewById(R.id.pay_success_tomain);
		books.setOnClickListener(clickListener);
		tomain.setOnClickListener(clickListener);
		if(code==null){
			getCode();
		}else{
			// A passed TicketCode supplies its own order id, replacing the extra read above, so
			// the detail button opens that ticket order.
			orderid=code.getTicketorderid();
			if(code.getCode()!=null){
				// Codes arrive comma separated and are shown one per line, so "A1,B2" becomes
				// "A1\nB2".
				String codes=code.getCode().replace(",", "\n");
				ma.setText(codes);
			}
		}
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pay_success_books:
				Bundle bundle=new Bundle();
				bundle.putInt("orderid", orderid);
				openActivity(XuePiaoBookDetailActivity.class,bundle);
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
		count++;
		XuePiaoDao.getInstance().getCode(this, orderid, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData data=new JsonData(response);
				code=data.getBean(TicketCode.class);
				if(code!=null&&code.getCode()!=null){
					String codes=code.getCode().replace(",", "\n");
					ma.setText(codes);
				}else if(count<=3){
					// the code may not be ready yet, ask again a limited number of times
					getCode();
				}
			}
		});
	}
	
}
