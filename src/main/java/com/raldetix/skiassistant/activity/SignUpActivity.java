/*
 * Collects a sign-up for one activity (name, phone, an optional WeChat id and an optional ID-card
 * number), checks it and sends the booking through ActivityDao. Intent extras decide which
 * optional fields are shown and whether a payment step follows. A positive prepay value forwards
 * the new booking id and the total and prepay strings to SignUpSuccessActivity. Otherwise the
 * success panel shows, pay() is sent and the screen closes after two seconds. The confirm button's
 * listener is detached while a request is pending and re-attached on each failure path, so
 * repeated taps cannot send a second booking.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.ActivityDao;
import com.raldetix.skiassistant.dao.PayDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.vipski.webview.WebViewActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {

	private EditText name;
	private EditText phone;
	private EditText wechat;
	private EditText idcard;
	private CheckBox isread;
	private TextView agree;
	private Button ensure;

	private LinearLayout success;

	/**
	 * Extras from the launching screen. total and prepay are display strings passed on unchanged,
	 * while yufuvalue alone decides whether a payment screen follows a successful booking.
	 */
	private int activityid;
	private int bookid;
	private String total;
	private String prepay;
	private double yufuvalue;
	private boolean needwx;
	private boolean needidcard;

	private LinearLayout wxLayout;
	private LinearLayout idLayout;
	private View wxline;
	private View idline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		init();
	}

	private void init() {
		// getExtras() must be non-null here. Missing keys read as 0, null, 0.0 or false, so a
		// launch without "needwx" hides the WeChat field and also skips its check in signup().
		activityid = getIntent().getExtras().getInt("activityid");
		total = getIntent().getExtras().getString("heji");
		prepay = getIntent().getExtras().getString("yufu");

		yufuvalue = getIntent().getExtras().getDouble("value");
		needwx = getIntent().getExtras().getBoolean("needwx");
		needidcard = getIntent().getExtras().getBoolean("needidcard");

		name = (EditText) findViewById(R.id.signup_name);
		phone = (EditText) findViewById(R.id.signup_phone);
		wechat = (EditText) findViewById(R.id.signup_wx);
		idcard = (EditText) findViewById(R.id.signup_idcard);
		isread = (CheckBox) findViewById(R.id.signup_isread);
		agree = (TextView) findViewById(R.id.signup_agreement);
		ensure = (Button) findViewById(R.id.signup_ensure);
		success = (LinearLayout) findViewById(R.id.signup_success);

		wxLayout = (LinearLayout) findViewById(R.id.signup_wxlayout);
		idLayout = (LinearLayout) findViewById(R.id.signup_idlayout);
		wxline = (View) findViewById(R.id.signup_wxline);
		idline = (View) findViewById(R.id.signup_idline);

		agree.setOnClickListener(clickListener);
		ensure.setOnClickListener(clickListener);

		// signup() tests the same flags, so a hidden field is never validated.
		if (!needwx) {
			wxLayout.setVisibility(View.GONE);
			wxline.setVisibility(View.GONE);
		}
		if (!needidcard) {
			idLayout.setVisibility(View.GONE);
			idline.setVisibility(View.GONE);
		}

		// Prefills the values saved by the last sign-up that passed validation.
		name.setText(PreferenceUtil.getInstance().getString("name"));
		wechat.setText(PreferenceUtil.getInstance().getString("wxh"));
		idcard.setText(PreferenceUtil.getInstance().getString("idcard"));
		phone.setText(PreferenceUtil.getInstance().getString("phone"));

		// A logged-in user's phone number overrides the saved one.
		if (LocalData.userDetail != null) {
			phone.setText(LocalData.userDetail.getPhone());
		}

	}

	/**
	 * Checks run in a fixed order: name, phone, WeChat id, ID card, agreement box. The first
	 * failing check shows a toast and returns before anything is saved or sent; an empty WeChat id
	 * passes when needwx is false.
	 */
	private void signup() {
		final String uname = name.getText().toString().trim();
		final String phoneString = phone.getText().toString().trim();
		final String idcardString = idcard.getText().toString().trim();
		final String wx = wechat.getText().toString().trim();
		if ("".equals(uname)) {
			ToastUtil.showShortToast(context, "姓名不能为空");
			return;
		}

		if (!CommenUtil.isPhone(phoneString)) {
			ToastUtil.showShortToast(context, "手机号格式错误");
			return;
		}

		if (needwx && "".equals(wx)) {
			ToastUtil.showShortToast(context, "微信号不能为空");
			return;
		}

		if (needidcard && !CommenUtil.isIdCard(idcardString)) {
			ToastUtil.showShortToast(context, "身份证号格式错误");
			return;
		}

		if (!isread.isChecked()) {
			ToastUtil.showShortToast(context, "还未同意活动协议");
			return;
		}
		// Saved before the request, so the entries are kept for prefilling even if the booking
		// then fails.
		PreferenceUtil.getInstance().setString("name", uname);
		PreferenceUtil.getInstance().setString("phone", phoneString);
		PreferenceUtil.getInstance().setString("wxh", wx);
		PreferenceUtil.getInstance().setString("idcard", idcardString);

		// Blocks repeat taps while book() is in flight; each failure branch below re-attaches
		// clickListener.
		ensure.setOnClickListener(null);

		ActivityDao.getInstance().book(context, activityid, uname, phoneString,
				idcardString, wx, new ResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						ensure.setOnClickListener(clickListener);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						try {

							// Only status 1 marks the activity as signed locally and carries the
							// booking id; any other reply shows the server's msg.
							if (data.getStatus() != 1) {
								ensure.setOnClickListener(clickListener);
								JsonUtils.onfailure(context, response);
								return;
							}
							LocalData.addSign(activityid);
							// A result without "activitybookid" throws JSONException, which the
							// catch below handles by re-enabling the button.
							bookid = data.getResult().getInt("activitybookid");
							// For example, a value of 0.0 (also what a missing extra gives) shows
							// the inline success panel, while 50.0 opens SignUpSuccessActivity and
							// closes this screen.
							if (yufuvalue <= 0) {
								showSuccess();
							} else {
								Bundle bundle = new Bundle();
								bundle.putInt("bookid", bookid);
								bundle.putString("heji", total);
								bundle.putString("yufu", prepay);
								openActivity(SignUpSuccessActivity.class,
										bundle);
								finish();
							}
						} catch (JSONException e) {
							ensure.setOnClickListener(clickListener);
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * The Handler binds to the UI thread's looper, so finish() runs there 2000 ms after the panel
	 * appears.
	 */
	private void showSuccess() {
		success.setVisibility(View.VISIBLE);
		pay();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 2000);

	}

	/**
	 * Sends a payment request for bookid with the fixed arguments 1 and "alipay"; the reply is not
	 * read.
	 */
	private void pay() {
		ensure.setOnClickListener(null);
		PayDao.getInstance().pay(context, 1, bookid, "alipay",
				new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

					}
				});
	}

	/**
	 * Shared by the confirm button and the agreement link, dispatching on the view id. The
	 * agreement page gets its url from LocalData.loader, or an empty bundle when loader is null.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.signup_ensure:
				signup();
				break;
			case R.id.signup_agreement:
				Bundle bundle = new Bundle();
				if (LocalData.loader != null) {
					bundle.putString("url", LocalData.loader.getActivityurl());
				}
				openActivity(WebViewActivity.class, bundle);
				break;
			default:
				break;
			}
		}
	};
}
