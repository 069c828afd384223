/*
 * Shows the coupons the server returns for an order amount, place and type in two tabs, usable and
 * unusable, and hands a picked usable coupon back to the activity that launched it. onCreate reads
 * the extras and wires views, then requestCoupons fetches both lists and bindCoupons fills one
 * adapter per tab. switchTab swaps the single ListView's adapter and sets showUsable, which the
 * item listener checks so only usable rows can be picked.
 */
package com.raldetix.skiassistant.vipski.coupon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.api.CouponApi;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.view.ScrollLineView;
import com.raldetix.skiassistant.vipski.coupon.adapter.CouponListAdapter;
import com.raldetix.skiassistant.vipski.coupon.entity.Coupon;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
	private double amount;
	private int placeId;

	private TextView userTab;
	private TextView unusableTab;
	private ListView listView;
	private ScrollLineView scrollLine;

	private CouponListAdapter usableAdapter;
	private CouponListAdapter unusableAdapter;
	private int couponId = -1;
	private List<Coupon> usableCoupons;
	private List<Coupon> unusableCoupons;
	private boolean showUsable = true;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initViews();
		requestCoupons();
	}

	private void initViews() {
		// The launching Intent must carry an extras Bundle, since getExtras() is dereferenced
		// directly; missing keys fall back to 0.0 for amount, 0 for placeid, 1 for type and -1 for
		// coupon_id.
		amount = getIntent().getExtras().getDouble("amount");
		placeId = getIntent().getIntExtra("placeid", 0);
		type = getIntent().getExtras().getInt("type", 1);
		couponId = getIntent().getIntExtra("coupon_id", -1);
		userTab = (TextView) findViewById(R.id.coupon_user);
		unusableTab = (TextView) findViewById(R.id.coupon_unuseless);
		listView = (ListView) findViewById(R.id.coupon_listview);
		listView.setEmptyView(findViewById(R.id.listview_empty));
		scrollLine = (ScrollLineView) findViewById(R.id.coupon_line);

		usableAdapter = new CouponListAdapter(this);
		unusableAdapter = new CouponListAdapter(this);
		usableAdapter.setViewType(0);
		// The coupon id the caller already chose goes only to the usable adapter, since only that
		// tab can be picked from.
		usableAdapter.setSelectedCouponId(couponId);
		unusableAdapter.setViewType(1);
		listView.setAdapter(usableAdapter);

		userTab.setOnClickListener(this);
		unusableTab.setOnClickListener(this);
		scrollLine.setSize(2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showUsable) {
					Intent intent = new Intent();
					// position indexes usableCoupons, the same list bindCoupons gives
					// usableAdapter, so the result under "coupon" with RESULT_OK is the tapped
					// row.
					intent.putExtra("coupon", (Serializable) usableCoupons.get(position));
					CouponActivity.this.setResult(RESULT_OK, intent);
					CouponActivity.this.finish();
				}
			}
		});
	}

	private void bindCoupons(JSONObject result) {
		usableCoupons = JSON.parseArray(result.optString("useable"), Coupon.class);
		unusableCoupons = JSON.parseArray(result.optString("useless"), Coupon.class);
		usableAdapter.setData(usableCoupons);
		unusableAdapter.setData(unusableCoupons);
		// Only the unusable tab label shows a count, so with three unusable coupons it ends in
		// "(3)".
		unusableTab.setText("不可用优惠券(" + unusableCoupons.size() + ")");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.coupon_user:
			switchTab(0);
			break;
		case R.id.coupon_unuseless:
			switchTab(1);
			break;
		default:
			break;
		}
	}

	private void switchTab(int tab) {
		// The chosen tab gets the 0xff04ade5 colour and the other 0xff666666; a tab other than 0
		// or 1 changes neither colour nor adapter but still moves the scroll line.
		if (tab == 0){
			userTab.setTextColor(0xff04ade5);
			unusableTab.setTextColor(0xff666666);
			listView.setAdapter(usableAdapter);
			showUsable = true;
		} else if(tab == 1){
			unusableTab.setTextColor(0xff04ade5);
			userTab.setTextColor(0xff666666);
			listView.setAdapter(unusableAdapter);
			showUsable = false;
		}
		scrollLine.setSelect(tab , 400);
	}

	private void requestCoupons() {
		CouponApi.getInstance().getCoupons(this, type, amount, placeId, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A response JsonUtils.issuc rejects goes to JsonUtils.onfailure and nothing is
				// bound, so the lists keep their previous contents.
				if (JsonUtils.issuc(response)){
					bindCoupons(JsonUtils.creatJSONobject(response));
				} else {
					JsonUtils.onfailure(CouponActivity.this, response);
				}
			}
		});
	}
}
