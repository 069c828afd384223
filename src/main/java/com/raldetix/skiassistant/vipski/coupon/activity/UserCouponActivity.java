/*
 * Lists the user's own coupons in two tabs, usable and history, and opens a usable one in a dialog
 * when tapped. requestCoupons fetches both lists through an Rx call, converts the result into an
 * org.json object and passes it to bindCoupons, which fills one adapter per tab. switchTab swaps
 * the ListView's adapter and records currentTab, which onItemClick checks so only the usable tab
 * opens a dialog. The dialog's callback calls reload, which repeats the request and rebinds both
 * lists.
 */
package com.raldetix.skiassistant.vipski.coupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.util.LogUtil;
import com.google.gson.JsonObject;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.ScrollLineView;
import com.raldetix.skiassistant.adapter.UserCouponAdapter;
import com.raldetix.skiassistant.entity.Coupon;
import com.raldetix.skiassistant.vipski.coupon.view.UserCouPonViewDialog;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;
import com.raldetix.skiassistant.vipski.rxjava.service.BaseResult;
import com.raldetix.skiassistant.vipski.rxjava.service.VipSkiService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * this view show all the coupons , includes used and unused
 */
public class UserCouponActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener {

	private TextView userTab;
	private TextView unusableTab;
	private ScrollLineView scrollLine;
	private ListView listView;

	private UserCouponAdapter usableAdapter;
	private UserCouponAdapter unusableAdapter;

	private List<Coupon> usableCoupons;
	private List<Coupon> unusableCoupons;
	private int currentTab = 0; // the default show tab will be 0


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		initViews();
		requestCoupons();
	}

	private void initViews() {
		userTab = (TextView) findViewById(R.id.coupon_user);
		unusableTab = (TextView) findViewById(R.id.coupon_unuseless);
		scrollLine = (ScrollLineView) findViewById(R.id.coupon_line);
		listView = (ListView) findViewById(R.id.coupon_listview);
		listView.setEmptyView(findViewById(R.id.listview_empty));
		usableAdapter = new UserCouponAdapter(this);
		unusableAdapter = new UserCouponAdapter(this);
		usableAdapter.setType(0);
		unusableAdapter.setType(1);
		listView.setAdapter(usableAdapter);
		userTab.setOnClickListener(this);
		unusableTab.setOnClickListener(this);
		scrollLine.setSize(2);
		// The second tab shows this fixed label instead of a count.
		unusableTab.setText("历史优惠券");
		listView.setOnItemClickListener(this);
	}

	/**
	 * request coupons.
	 */
	private void requestCoupons() {
		LogUtil.e("load");
		// The request arguments are constants, so each call, including every reload, asks for the
		// same data.
		VipSkiService.createCounAPI().getCouponList(1 ,0 , "-1" , -1d, -1).compose(RxSchedulers.applySchedulers())
				.unsubscribeOn(Schedulers.io())
				.subscribe(new Subscriber() {
					@Override
					public void onNext(Object o) {
						// The raw Subscriber receives Object, so each emitted item must be a
						// BaseResult<JsonObject> for this cast.
						bindResult((BaseResult<JsonObject>)o);
					}

					@Override
					public void onCompleted() {
						LogUtil.d("completed");
					}

					@Override
					public void onError(Throwable e) {
						LogUtil.e(e);
						// A failed request only logs and shows a toast; the adapters keep their
						// previous lists.
						ToastUtil.show(context, "获取优惠卷失败");
					}

					void bindResult(BaseResult<JsonObject> baseResult){
						LogUtil.d(baseResult.getResult().toString());
						JSONObject jo = null;
						try {
							// The Gson JsonObject is turned back into text and reparsed as an
							// org.json JSONObject because bindCoupons reads it with optString; a
							// JSONException is handled like a failed request.
							jo = new JSONObject(baseResult.getResult().toString());
							bindCoupons(jo);
						} catch (JSONException e) {
							LogUtil.e(e);
							ToastUtil.show(context, "获取优惠卷失败");
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.coupon_user:
				switchTab(0);
				break;
			case  R.id.coupon_unuseless:
				switchTab(1);
				break;
		}
	}

	private void switchTab(int tab) {
		if (tab == 0){
			userTab.setTextColor(0xff04ade5);
			unusableTab.setTextColor(0xff666666);
			listView.setAdapter(usableAdapter);
		} else if(tab == 1) {
			unusableTab.setTextColor(0xff04ade5);
			userTab.setTextColor(0xff666666);
			listView.setAdapter(unusableAdapter);
		}
		currentTab = tab;
		scrollLine.setSelect(tab, 400);
	}

	private void bindCoupons(JSONObject result) {
		usableCoupons = JSON.parseArray(result.optString("useable"), Coupon.class);
		unusableCoupons = JSON.parseArray(result.optString("useless"), Coupon.class);
		// Both lists are replaced on every call, so a reload shows the server's current lists on
		// both tabs.
		usableAdapter.setList(usableCoupons);
		unusableAdapter.setList(unusableCoupons);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(currentTab == 0){
			// position indexes usableCoupons, the list given to usableAdapter, so the dialog gets
			// the tapped coupon.
			Coupon coupon = usableCoupons.get(position);
			UserCouPonViewDialog dialog = new UserCouPonViewDialog(context , coupon);
			dialog.setCallback(this::reload);
			dialog.show();
		}
	}

	final void reload(){
		LogUtil.e("reload");
		requestCoupons();
	}
}
