/*
 * Shows one activity booking. It reads the booking id from the launching intent, asks ActivityDao
 * for that order, and once a successful response arrives fills the header (image, name, date,
 * price), the order state and the contact fields. The loaded order lives in userActivityDetail.
 * Click listeners are attached only after it is set, so no tap handler runs before an order has
 * loaded. Paying hands the booking id and formatted amounts to the pay screen and closes this one.
 * Cancelling asks the server first, then clears the local sign-up mark for the activity and
 * reloads the order.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.ActivityDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.UserActivityDetail;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.EncryptionUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Shows one booking, fetched by the "activitybookid" extra.
 */
public class UserActivityDetailActivity extends BaseActivity {
	private TextView mActivity_title_tv, mActivity_time_tv,
			mActivity_price_tv, mActivity_detail_bookid_tv,
			mActivity_detail_createtime_tv, mActivity_detail_status_tv,
			mActivity_detail_status_time_tv;
	private LinearLayout mActivity_detail_status_li;
	private TextView mActivity_detail_count_tv, mActivity_detail_bookcount_tv,
			mActivity_detail_name_tv, mActivity_detail_phone_tv,
			mActivity_detail_idcard_tv;
	private ImageView mActivity_img;
	private Button mActivity_detail_pay_btn, mActivity_detail_cancel_btn;
	private int activitybookid;
	/**
	 * Null until the first successful getOrder response; replaced on each reload, for example
	 * after a cancel.
	 */
	private UserActivityDetail userActivityDetail;
	private LinearLayout activityLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_activity_detail);
		initView();
	}

	private void initView() {
		mActivity_img = (ImageView) findViewById(R.id.activity_img);
		mActivity_title_tv = (TextView) findViewById(R.id.activity_title_tv);
		mActivity_time_tv = (TextView) findViewById(R.id.activity_time_tv);
		mActivity_price_tv = (TextView) findViewById(R.id.activity_price_tv);
		mActivity_detail_bookid_tv = (TextView) findViewById(R.id.activity_detail_bookid_tv);
		mActivity_detail_createtime_tv = (TextView) findViewById(R.id.activity_detail_createtime_tv);
		mActivity_detail_status_tv = (TextView) findViewById(R.id.activity_detail_status_tv);
		mActivity_detail_status_time_tv = (TextView) findViewById(R.id.activity_detail_status_time_tv);
		mActivity_detail_status_li = (LinearLayout) findViewById(R.id.activity_detail_status_li);
		mActivity_detail_count_tv = (TextView) findViewById(R.id.activity_detail_count_tv);
		mActivity_detail_bookcount_tv = (TextView) findViewById(R.id.activity_detail_bookcount_tv);
		mActivity_detail_name_tv = (TextView) findViewById(R.id.activity_detail_name_tv);
		mActivity_detail_phone_tv = (TextView) findViewById(R.id.activity_detail_phone_tv);
		mActivity_detail_idcard_tv = (TextView) findViewById(R.id.activity_detail_idcard_tv);
		mActivity_detail_pay_btn = (Button) findViewById(R.id.activity_detail_pay_btn);
		mActivity_detail_cancel_btn = (Button) findViewById(R.id.activity_detail_cancel_btn);
		// Precondition: the launching intent must carry an extras bundle. A missing
		// "activitybookid" key yields 0 from getInt, and 0 is then sent to the server as the
		// booking id.
		activitybookid = getIntent().getExtras().getInt("activitybookid");
		activityLayout=(LinearLayout) findViewById(R.id.activity_layout);
		LogUtil.e(this, activitybookid + "");
		// Loading starts only from onCreate, so coming back to this screen does not refetch; the
		// cancel path calls loadDate itself.
		loadDate();
	}

	private void loadDate() {
		ActivityDao.getInstance().getOrder(context, activitybookid,
				new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// On failure JsonUtils.onfailure handles the response, and the views keep
						// their layout defaults with no listeners attached.
						if (JsonUtils.issuc(response)) {
							JsonData data = new JsonData(response);
							userActivityDetail = data
									.getBean(UserActivityDetail.class);
							LogUtil.e(UserActivityDetailActivity.this,
									userActivityDetail.toString());
							// Must run only after userActivityDetail is assigned, because setDate
							// dereferences it and its getActivity() throughout.
							setDate();
						} else {
							JsonUtils.onfailure(
									UserActivityDetailActivity.this, response);

						}
					}
				});
	}

	private void setDate() {
		ImageLoader.getInstance().displayImage(
				userActivityDetail.getActivity().getImageurl(),
				mActivity_img, App.smalloptions);
		mActivity_title_tv.setText(userActivityDetail.getActivity().getName());
		mActivity_time_tv.setText(userActivityDetail.getActivity().getActivitydate());
		mActivity_price_tv.setText(userActivityDetail.getActivity().getCost() + "");
		int type = userActivityDetail.getOrderstate();
		mActivity_detail_status_tv.setText(CommenUtil.getOrderState(type));
		// canPay treats any state <= 0 as unpaid. For example, state 0 shows pay, cancel, the
		// status row and the status time, while state 1 hides all four.
		if (canPay(type)) {
			mActivity_detail_pay_btn.setVisibility(View.VISIBLE);
			mActivity_detail_cancel_btn.setVisibility(View.VISIBLE);
			mActivity_detail_status_li.setVisibility(View.VISIBLE);
			mActivity_detail_status_time_tv.setVisibility(View.VISIBLE);
		} else {
			// The buttons use INVISIBLE, so they keep their layout space, while the status row and
			// time use GONE and collapse.
			mActivity_detail_pay_btn.setVisibility(View.INVISIBLE);
			mActivity_detail_cancel_btn.setVisibility(View.INVISIBLE);
			mActivity_detail_status_li.setVisibility(View.GONE);
			mActivity_detail_status_time_tv.setVisibility(View.GONE);
		}
		
		// The listeners are attached here rather than in initView so that they respond only once
		// an order exists. A reload attaches the same listener again.
		activityLayout.setOnClickListener(clickListener);
		mActivity_detail_pay_btn.setOnClickListener(clickListener);
		mActivity_detail_cancel_btn.setOnClickListener(clickListener);
		
		
		// The booking id shown here comes from the intent, not from the response.
		mActivity_detail_bookid_tv.setText(activitybookid+"");
		mActivity_detail_createtime_tv.setText(TimeUtil.getFormatTime(userActivityDetail.getCreatedate(), "yyyy-MM-dd HH:mm"));
		// The total cost and the deposit are both formatted through CommenUtil.getPrice, the same
		// formatting the pay button passes on as "heji" and "yufu".
		mActivity_detail_count_tv.setText(CommenUtil.getPrice(userActivityDetail.getActivity().getCost()));
		mActivity_detail_bookcount_tv.setText(CommenUtil.getPrice(userActivityDetail.getActivity().getBookcost()));
		mActivity_detail_name_tv.setText(userActivityDetail.getUsername());
		mActivity_detail_phone_tv.setText(userActivityDetail.getPhone());
		// The id card value arrives Base64-encoded and is decoded only for display.
		mActivity_detail_idcard_tv.setText(EncryptionUtil.decodeBase64(userActivityDetail.getIdcard()));
	}

	/**
	 * True for zero and every negative state; any positive state counts as not payable.
	 */
	private boolean canPay(int type) {
		if (type <= 0) {
			return true;
		} else {
			return false;
		}

	}

/**
 * One listener is shared by the activity header and both buttons, and it dispatches on the view
 * id.
 */
private View.OnClickListener clickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Bundle bundle;
		bundle = new Bundle();
		switch (v.getId()) {
		case R.id.activity_layout:
			// Opens the activity's own detail screen by its activityid, not by the booking id.
			bundle.putInt("activityid",userActivityDetail.getActivity().getActivityid());
			openActivity(ActivityDetailActivity.class, bundle);
			break;
		case R.id.activity_detail_pay_btn:
			// The pay screen gets the booking id from the loaded order, whereas cancel sends
			// activitybookid from the intent.
			bundle.putInt("bookid",userActivityDetail.getActivitybookid());
			// The amounts come from the loaded order, as the list screen forms them; PaySuccess
			// opens this screen with the booking id only. finish() drops this screen, so backing
			// out of payment skips it.
			bundle.putString("heji", CommenUtil.getPrice(userActivityDetail.getActivity().getCost()));
			bundle.putString("yufu", CommenUtil.getPrice(userActivityDetail.getActivity().getBookcost()));
			openActivity(PayAcivity.class, bundle);
			finish();
			break;
		case R.id.activity_detail_cancel_btn:
			// The cancel request is sent straight away, with no confirmation step.
			ActivityDao.getInstance().orderCancel(context, activitybookid,
					new ResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							if (JsonUtils.issuc(response)) {
								// This runs only after the server confirms the cancel. It drops
								// the local sign-up mark for this activity, then loadDate
								// refetches so canPay can hide the buttons for the new state.
								LocalData.cancelSign(userActivityDetail.getActivity().getActivityid());
								ToastUtil.showShortToast(UserActivityDetailActivity.this, "取消订单成功");
								loadDate();
							} else {
								JsonUtils.onfailure(
										UserActivityDetailActivity.this, response);

							}
						}
					});
			break;
		default:
			break;
		}
	}
};
}
