/*
 * Shows a coupon picker with two tabs, usable and unusable coupons, loaded once from the server
 * using the amount, place id and type from the launching intent. onCreate binds the views and
 * builds one adapter per tab, then loadDate sends the request. On success, initDate fills both
 * adapters from the response's "useable" and "useless" arrays. Tapping a tab header calls open,
 * which swaps the ListView's adapter and flips canUse. Tapping a row returns that coupon through
 * setResult, but only while the usable tab is shown.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.CouponAdapter;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.Coupon;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.view.ScrollLineView;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 优惠券列表
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {
	private TextView mCoupon_user, mCoupon_unuseless;
	private ListView mCoupon_listview;
	// 定义滚动条
	private ScrollLineView scrollLineView;
	private List<Coupon> useList, unuseList;
	private CouponAdapter useableAdapter, unuseableAdapter;
	/**
	 * Starts true because the list is first attached to useableAdapter. open keeps this flag in
	 * step with the shown adapter, so row positions can index useList.
	 */
	private boolean canUse = true;
	private int amount , placeid , type; // 消费金额 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		bindViews();
		loadDate();
	}

	private void bindViews() {
		// Missing extras fall back to amount 0, placeid 0 and type 1. All three are sent with the
		// coupon request.
		amount = getIntent().getExtras().getInt("amount");
		placeid = getIntent().getIntExtra("placeid", 0);
		type = getIntent().getExtras().getInt("type", 1);
		mCoupon_user = (TextView) findViewById(R.id.coupon_user);
		mCoupon_unuseless = (TextView) findViewById(R.id.coupon_unuseless);
		mCoupon_listview = (ListView) findViewById(R.id.coupon_listview);
		scrollLineView = (ScrollLineView) findViewById(R.id.coupon_line);

		useableAdapter = new CouponAdapter(this);
		unuseableAdapter = new CouponAdapter(this);
		// The adapter type values 0 and 1 are the same indices open uses for the two tabs.
		useableAdapter.setType(0);
		unuseableAdapter.setType(1);
		mCoupon_listview.setAdapter(useableAdapter);
		mCoupon_user.setOnClickListener(this);
		mCoupon_unuseless.setOnClickListener(this);
		// Two tabs, so the indicator line is split in two. open moves it with setSelect.
		scrollLineView.setSize(2);
		mCoupon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(canUse){
					Intent intent = new Intent();
					// position indexes useList directly. This is correct only because canUse is
					// true just while useableAdapter backs the list. The caller reads the chosen
					// coupon from the "coupon" extra.
					intent.putExtra("coupon", (Serializable) useList.get(position));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	private void initDate(JSONObject jsonObject) {
		// optString returns an empty string when a key is absent, and that empty string goes
		// straight to fastjson.
		String use = jsonObject.optString("useable");

		useList = JSON.parseArray(use, Coupon.class);
		String unuse = jsonObject.optString("useless");
		unuseList = JSON.parseArray(unuse, Coupon.class);

		useableAdapter.setList(useList);
		unuseableAdapter.setList(unuseList);

		// Only the unusable tab's label shows a count, for example "不可用优惠券(3)" for three coupons.
		mCoupon_unuseless.setText("不可用优惠券(" + unuseList.size() + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_user:
			open(0);
			break;
		case R.id.coupon_unuseless:
			open(1);
			break;
		default:
			break;
		}

	}

	private void open(int i) {
		if (i == 0) {
			mCoupon_user.setTextColor(0xff04ade5);
			mCoupon_unuseless.setTextColor(0xff666666);
			mCoupon_user.getPaint().setFakeBoldText(true);
			mCoupon_unuseless.getPaint().setFakeBoldText(false);
			mCoupon_listview.setAdapter(useableAdapter);
			canUse = true;
		} else if(i == 1){
			mCoupon_unuseless.setTextColor(0xff04ade5);
			mCoupon_user.setTextColor(0xff666666);
			mCoupon_unuseless.getPaint().setFakeBoldText(true);
			mCoupon_user.getPaint().setFakeBoldText(false);
			mCoupon_listview.setAdapter(unuseableAdapter);
			canUse = false;
		}
		// Animates the indicator under tab i over 400 ms.
		scrollLineView.setSelect(i, 400L);
	}

	private void loadDate() {
		XuePiaoDao.getInstance().couponList(this, 1, type, 0, amount, placeid,
				new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject result) {
						// issuc decides success. The data object from creatJSONobject fills the
						// lists; any other result is passed to onfailure with this activity.
						if (JsonUtils.issuc(result)) {
							initDate(JsonUtils.creatJSONobject(result));
						} else {
							JsonUtils.onfailure(CouponActivity.this, result);
						}
					}
				});

	}

}
