/*
 * Shows the signed-in user's coupons in one list, with two tabs for available and past coupons.
 * onCreate binds the views, then requests the coupon list. On success, the useable and useless
 * JSON arrays are parsed with fastjson and both adapters are filled at once. Switching tabs
 * therefore only swaps which adapter the ListView holds and never sends a new request. A transport
 * failure shows a short toast, and a server-side failure status is handed to JsonUtils.onfailure.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.UserCouponAdapter;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.Coupon;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.ScrollLineView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//用户优惠券activity
public class UserCouponActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mCoupon_user;			//可用
	private TextView mCoupon_unuseless;		//历史使用
	private ScrollLineView mCoupons_line;	//线
	private ListView mCoupon_listview;
	private List<Coupon> useList;
	private UserCouponAdapter useableAdapter;
	private List<Coupon> hisList;
	private UserCouponAdapter unuseableAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		bindViews();
		loadDate();
	}
	
	//绑定控件
	private void bindViews() {
		mCoupon_user = (TextView) findViewById(R.id.coupon_user);
		mCoupon_unuseless = (TextView) findViewById(R.id.coupon_unuseless);
		mCoupons_line = (ScrollLineView) findViewById(R.id.coupon_line);
		mCoupon_listview = (ListView) findViewById(R.id.coupon_listview);
		// Both adapters exist before the request is sent, so initDate can fill them whenever the
		// response arrives. The type 0 adapter is attached first to match the initially
		// highlighted available tab.
		useableAdapter = new UserCouponAdapter(UserCouponActivity.this);
		unuseableAdapter = new UserCouponAdapter(UserCouponActivity.this);
		useableAdapter.setType(0);
		unuseableAdapter.setType(1);
		mCoupon_listview.setAdapter(useableAdapter);
		mCoupon_user.setOnClickListener(this);
		mCoupon_unuseless.setOnClickListener(this);
		// Two slots, matching the tab indexes 0 and 1 that open passes to setSelect.
		mCoupons_line.setSize(2);
		mCoupon_unuseless.setText("历史优惠券");
	}

	//加载数据
	private void loadDate() {
		LogUtil.e("loadDate", "loadDate");
		XuePiaoDao.getInstance().couponList(UserCouponActivity.this, 1, 0, 0, 0, -1, new ResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				// Only the status check decides between filling both lists and reporting the
				// failure; the lists are never touched on failure.
				if(JsonUtils.issuc(response)){				//状态正常
					initDate(JsonUtils.creatJSONobject(response));
				}else{
					JsonUtils.onfailure(UserCouponActivity.this, response);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				ToastUtil.showShortToast(context, "获取优惠卷失败");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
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
	
	/**
	 * Type 0 colours the available tab blue and bold, greys the history tab, and attaches the
	 * usable adapter; type 1 mirrors this. Any other value changes no colours or adapter but still
	 * moves the line.
	 */
	private void open(int type){
		if(type==0){
			mCoupon_user.setTextColor(0xFF04ADE5);
			mCoupon_unuseless.setTextColor(0xFF666666);
			mCoupon_user.getPaint().setFakeBoldText(true);
			mCoupon_unuseless.getPaint().setFakeBoldText(false);
			mCoupon_listview.setAdapter(useableAdapter);
		}else if(type==1){
			mCoupon_unuseless.setTextColor(0xFF04ADE5);
			mCoupon_user.setTextColor(0xFF666666);
			mCoupon_unuseless.getPaint().setFakeBoldText(true);
			mCoupon_user.getPaint().setFakeBoldText(false);
			mCoupon_listview.setAdapter(unuseableAdapter);
		}
		mCoupons_line.setSelect(type, 400);
		
	}
	
	/**
	 * Each array is read as JSON text under its own key and parsed into Coupon objects, and each
	 * list goes to the adapter of its tab. The list fields keep the parsed result alongside the
	 * adapters.
	 */
	private void initDate(JSONObject jsonObject){
		String use=jsonObject.optString("useable");
		useList = JSON.parseArray(use, Coupon.class);
		String unuse=jsonObject.optString("useless");
		hisList = JSON.parseArray(unuse, Coupon.class);
		useableAdapter.setList(useList);
		unuseableAdapter.setList(hisList);
	}
}
