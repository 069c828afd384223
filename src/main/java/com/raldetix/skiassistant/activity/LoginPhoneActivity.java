/*
 * Runs the phone login screen: it validates the number, asks the server for an SMS code, and logs
 * in with the phone and the second field. Each request is asynchronous, and the steps chain
 * through callbacks. A successful login stores reguserid. A new user is sent to
 * SetPasswordActivity. Anyone else goes through loadUserInfo, then loadData and initMyData, and
 * the screen finishes at the end. mCountDownSeconds is shared between the send callback and
 * mHandler, which ticks once a second and drives the label and enabled state of the send button.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.CommonDao;
import com.raldetix.skiassistant.dao.LoginDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Loader;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.MyScrollView2;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
	// 发送验证码时长
	private static final int FETCH_SMS_CODE_TIMEOUT = 61;

	private ImageView mLogin_close;		// 关闭
	private MyScrollView2 scrollView;	// 滑动布局
	private TextView mLogin_sms_tv;		// 验证码登录
	
	private EditText mLogin_phone_ed;		// 输入手机号
	private EditText mLogin_password_ed;	// 输入密码
	private TextView mLogin_send_tv;		// 发送验证码
	private ImageView mLogin_phone_iv;		// 清空输入框的内容
	private Button mLogin_button;	// 登录
	private String code;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_phone);
		
		mLogin_close = (ImageView) findViewById(R.id.login_close);
		scrollView = (MyScrollView2) findViewById(R.id.login_scrollview);
		mLogin_phone_ed = (EditText) findViewById(R.id.login_phone_ed);
		mLogin_password_ed = (EditText) findViewById(R.id.login_password_ed);
		mLogin_send_tv = (TextView) findViewById(R.id.login_send_tv);
		mLogin_button = (Button) findViewById(R.id.login_button);
		mLogin_sms_tv = (TextView) findViewById(R.id.login_sms_tv);
		mLogin_phone_iv = (ImageView) findViewById(R.id.login_phone_iv);
		
		mLogin_button.setOnClickListener(this);
		mLogin_sms_tv.setOnClickListener(this);
		mLogin_close.setOnClickListener(this);
		mLogin_send_tv.setOnClickListener(this);
		mLogin_phone_iv.setOnClickListener(this);
		
		mLogin_phone_ed.addTextChangedListener(watcher);
		mLogin_password_ed.addTextChangedListener(watcher);
		
		// Setting the count to 1 and posting one message makes the handler drop it to 0 at once.
		// That path sets the button's default label and enables it, so the label is set in one
		// place only.
		mCountDownSeconds = 1;
		mHandler.sendEmptyMessage(MSG_ID_COUNTDOWN);
		
		scrollView.setOnLayoutChangeListener(onLayoutChangeListener);
	}



	
	/**
	 * Reacts to the keyboard appearing or disappearing. INVISIBLE keeps the link's space in the
	 * layout, while GONE would reflow the screen as the keyboard toggles.
	 */
	private MyScrollView2.OnLayoutChangeListener onLayoutChangeListener = new MyScrollView2.OnLayoutChangeListener() {
		
		@Override
		public void onLayoutChange(boolean isShow) {
			if(isShow){		// 键盘显示
				mLogin_sms_tv.setVisibility(View.INVISIBLE);
				scrollView.scrollTo(0, scrollView.getMeasuredHeight());
				
			}else{
				mLogin_sms_tv.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	
	/**
	 * Attached to both fields, but it only checks the phone field. The clear icon shows only while
	 * that field has text and has focus, so typing in the second field hides it. A change of focus
	 * alone does not re-run this check.
	 */
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(!TextUtils.isEmpty(mLogin_phone_ed.getText()) && mLogin_phone_ed.isFocused()){
				mLogin_phone_iv.setVisibility(View.VISIBLE);
			}else{
				mLogin_phone_iv.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};



	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_send_tv:		// 发送验证码
			// Focus moves to the second field before the number is checked, so it moves even when
			// the request is never sent.
			mLogin_password_ed.requestFocus();
			sendmsg();
			break;
		case R.id.login_close:			// 关闭
			finish();
			break;
		case R.id.login_sms_tv:
			// Finishing after opening LoginActivity means Back will not return to this screen.
			openActivity(LoginActivity.class);
			finish();
			break;
		case R.id.login_button:			// 登录
			login();
			break;
		case R.id.login_phone_iv:		// 清空输入框的内容
			// Clearing the text fires the watcher, which then hides this icon because the field is
			// empty.
			mLogin_phone_ed.setText("");
			break;
		}
	}


	
	// 发送手机验证码
	private void sendmsg() {
		// A number that fails CommenUtil.isPhone only shows a toast, and no request is made.
		if(!CommenUtil.isPhone(mLogin_phone_ed.getText().toString())){
			ToastUtil.showShortToast(context, "手机号格式错误");
		}else{
			LoginDao.getInstance().smsCode(context, mLogin_phone_ed.getText().toString(), new ResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					if(JsonUtils.issuc(response)){
						// The handler decrements before it displays. Starting from 61, the label
						// shows 60, 59 … 1 at one-second steps, and the button is enabled again
						// when the count reaches 0.
						mCountDownSeconds = FETCH_SMS_CODE_TIMEOUT;
						// Posting again while a message is pending would start a second chain of
						// delayed messages, and the count would then drop twice per second.
						if (!mHandler.hasMessages(MSG_ID_COUNTDOWN)) {
							mHandler.sendEmptyMessage(MSG_ID_COUNTDOWN);
						}
						LogUtil.e(LoginPhoneActivity.this, mCountDownSeconds + "=mCountDownSeconds");
						ToastUtil.showShortToast(LoginPhoneActivity.this, "短信发送成功");
					}else {
						JsonUtils.onfailure(LoginPhoneActivity.this, response);
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					JsonUtils.onfailure(LoginPhoneActivity.this);
				}
			});
		}
	}
	
	
	
	// 手机登录
	private void login() {
		LoginDao.getInstance().loginPhone(context, 
				mLogin_phone_ed.getText().toString(), 
				mLogin_password_ed.getText().toString(), 
				new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(JsonUtils.issuc(response)){
					// optInt returns 0 when reguserid is missing, so a missing id and an id of 0
					// are both treated as a failed login.
					if(JsonUtils.creatJSONobject(response).optInt("reguserid") == 0){
						JsonUtils.onfailure(LoginPhoneActivity.this);
					}else {
						LocalData.reguserid = JsonUtils.creatJSONobject(response).optInt("reguserid");
						PreferenceUtil.getInstance().setInt("reguserid", LocalData.reguserid);
						// For a "new" account this screen stays open under SetPasswordActivity,
						// and the user-info chain is skipped.
						if("new".equals(JsonUtils.creatJSONobject(response).optString("type"))){		// 新注册的用户
							Bundle bundle = new Bundle();
							bundle.putString("mobile", mLogin_phone_ed.getText().toString());
							openActivity(SetPasswordActivity.class, bundle);
							LogUtil.e(LoginPhoneActivity.this, "openActivity");
						}else{
							loadUserInfo();
						}
					}
				}else{
					JsonUtils.onfailure(LoginPhoneActivity.this, response);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				JsonUtils.onfailure(LoginPhoneActivity.this);
			}
		});
	}
	
	

	
	private void loadUserInfo() {
		LoginDao.getInstance().getUser(context, LocalData.reguserid, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if(JsonUtils.issuc(response)){
					// When the inner object is null, nothing more happens: no error is shown and
					// the screen stays open.
					if(JsonUtils.creatJSONobject(response) != null){
						JsonData json = new JsonData(response);
						LocalData.userDetail = json.getBean(UserDetail.class);
						// The cache key is "user" plus the id, so user 42 is saved under "user42".
						FileUtil.saveObject(LoginPhoneActivity.this.context, "user" + LocalData.reguserid, LocalData.userDetail);		// 用户基本信息
						loadData();
					}
				}else{
					JsonUtils.onfailure(LoginPhoneActivity.this, response);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				JsonUtils.onfailure(LoginPhoneActivity.this);
			}
		});
	}
	

	
	// 加载应用公共信息
	private void loadData() {
		// Only onSuccess is overridden, so a failed load gets ResponseHandler's default handling
		// and this screen does not finish.
		CommonDao.getInstance().load(context, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JsonData json = new JsonData(response);

				Loader load = json.getBean(Loader.class);	// 加载信息
				if(load != null){
					LocalData.loader = load;
					LocalData.sid = load.getSid();
					LocalData.appuserid = load.getAppuserid();
					
					if(load.getMydata() != null)
						initMyData(load.getMydata());
				}

				// The screen finishes whether or not a Loader could be parsed from the reply.
				LoginPhoneActivity.this.finish();
			}
		});
	}
	

	// 添加缓存里的关注列表和签到列表
	private void initMyData(Loader.Mydata mydata) {
		// Both values are comma-separated id lists. For example, "3,17" adds 3 and then 17. A
		// piece that is not a plain integer, such as " 17", makes Integer.valueOf throw
		// NumberFormatException.
		String attentionSkiers = mydata.getUser_skier();
		String activities = mydata.getUser_activity();
		
		// Both lists are reset first, so they hold only the ids from this reply and no entries
		// from an earlier session.
		LocalData.attentionSkiers = null;		// 清空关注列表、签到列表
		LocalData.signactivities = null;
		
		if(attentionSkiers != null && !"".equals(attentionSkiers)){
			String [] skiers = attentionSkiers.split(",");
			for (int i = 0; i < skiers.length; i++) {
				LocalData.addAttentions(Integer.valueOf(skiers[i]));		// 关注列表
			}
		}
		if(activities != null && !"".equals(activities)){
			String [] strings = activities.split(",");
			for (int i = 0; i < strings.length; i++) {
				LocalData.addSign(Integer.valueOf(strings[i]));		// 签到列表
			}
		}
	}

	
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown messages are dropped so the handler does not update views after the
		// activity is gone.
		mHandler.removeMessages(MSG_ID_COUNTDOWN);
	}
	
	private int mCountDownSeconds = FETCH_SMS_CODE_TIMEOUT;
	private static final int MSG_ID_COUNTDOWN = 100;

	/**
	 * Built on the thread that creates the activity, so every tick runs there and can change the
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_COUNTDOWN: {
				--mCountDownSeconds;
				if (mCountDownSeconds == 0) {
					mHandler.removeMessages(MSG_ID_COUNTDOWN);
					mLogin_send_tv.setText("获取验证码");
					mLogin_send_tv.setEnabled(true);
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_ID_COUNTDOWN, 1000);
					mLogin_send_tv.setText(mCountDownSeconds + "秒");
					mLogin_send_tv.setEnabled(false);
				}
				break;
			}
			}
		}
	};


}
