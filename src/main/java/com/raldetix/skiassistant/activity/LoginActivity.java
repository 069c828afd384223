/*
 * A phone-and-password login screen. The login button checks the phone format and sends the login
 * request. When the response holds a nonzero reguserid, it stores the id, then loadUserInfo
 * fetches and caches the user detail, and finally loadData fetches session data and closes the
 * screen. Each request starts only from the previous one's success callback. A clear icon beside
 * each field shows only while that field is focused and non-empty.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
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
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.MyScrollView2;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{

	private ImageView mLogin_close;
    private MyScrollView2 scrollView;
    private EditText mLogin_phone_ed;
	private ImageView mLogin_phone_iv;
	private EditText mLogin_password_ed;
	private ImageView mLogin_password_iv;
	private Button mLogin_button;
	private TextView mLogin_sms_tv;

	/**
	 * When isShow is true, the SMS-login link is hidden and the view scrolls down by its measured
	 * height.
	 */
	private MyScrollView2.OnLayoutChangeListener onLayoutChangeListener=new MyScrollView2.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(boolean isShow) {
            if(isShow){
                mLogin_sms_tv.setVisibility(View.INVISIBLE);
                scrollView.scrollTo(0,scrollView.getMeasuredHeight());
            }else{
                mLogin_sms_tv.setVisibility(View.VISIBLE);
            }
        }
    };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	
		mLogin_close=(ImageView) findViewById(R.id.login_close);
        scrollView=(MyScrollView2) findViewById(R.id.login_scrollview);
		mLogin_phone_ed=(EditText) findViewById(R.id.login_phone_ed);
		mLogin_phone_iv=(ImageView) findViewById(R.id.login_phone_iv);
		mLogin_password_ed=(EditText) findViewById(R.id.login_password_ed);
		mLogin_password_iv=(ImageView) findViewById(R.id.login_password_iv);
		mLogin_button=(Button) findViewById(R.id.login_button);
		mLogin_sms_tv=(TextView) findViewById(R.id.login_sms_tv);

		mLogin_button.setOnClickListener(this);
		mLogin_phone_iv.setOnClickListener(this);
		mLogin_sms_tv.setOnClickListener(this);
		mLogin_password_iv.setOnClickListener(this);
		mLogin_close.setOnClickListener(this);
		
		mLogin_phone_ed.addTextChangedListener(watcher);
		mLogin_password_ed.addTextChangedListener(watcher);
		
		mLogin_phone_ed.setOnClickListener(this);
		mLogin_password_ed.setOnClickListener(this);
		
		mLogin_phone_ed.setOnFocusChangeListener(this);
		mLogin_password_ed.setOnFocusChangeListener(this);

        scrollView.setOnLayoutChangeListener(onLayoutChangeListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_phone_iv:
			mLogin_phone_ed.setText("");
			break;
		case R.id.login_password_iv:
			mLogin_password_ed.setText("");
			break;
		case R.id.login_button:
			// An invalid phone shows a toast and stops here without sending a request; the
			// password is not checked locally.
			if(!CommenUtil.isPhone(mLogin_phone_ed.getText().toString())){
				ToastUtil.showShortToast(context, "手机号格式错误");break;
			}
			LoginDao.getInstance().login(context, mLogin_phone_ed.getText().toString(), mLogin_password_ed.getText().toString(), new ResponseHandler(){
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					if(JsonUtils.issuc(response)){
						 // A success response whose data has reguserid 0, or no reguserid at all
						 // (optInt then returns 0), is treated as a failure.
						 if(JsonUtils.creatJSONobject(response).optInt("reguserid")==0){
	 						JsonUtils.onfailure(LoginActivity.this);
	 					 }else{
	 						LocalData.reguserid=JsonUtils.creatJSONobject(response).optInt("reguserid");
	 						// The id is saved so that LauchActivity can restore it on the next
	 						// start.
	 						PreferenceUtil.getInstance().setInt("reguserid", LocalData.reguserid);
	 						loadUserInfo();
	 					 }
					}else{
						 JsonUtils.onfailure(LoginActivity.this,response);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					JsonUtils.onfailure(LoginActivity.this);
				}
			});
			break;	
		case R.id.login_close:
			finish();
			break;
		case R.id.login_sms_tv:
			// Switches to the SMS login screen and closes this one.
			openActivity(LoginPhoneActivity.class);
			finish();
			break;	
	
		}
	}

	private void loadUserInfo() {
		LoginDao.getInstance().getUser(context, LocalData.reguserid,
		new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// On an empty body nothing happens and the screen stays open; a failure is shown.
				if(JsonUtils.issuc(response)&&JsonUtils.creatJSONobject(response)!=null){
					JsonData	jsonData = new JsonData(response);
					LocalData.userDetail =	jsonData.getBean(UserDetail.class);
					// The detail is cached under "user" plus the id, the same key LauchActivity
					// reads.
					FileUtil.saveObject(context, "user"+LocalData.reguserid, LocalData.userDetail);
					// Session data is requested only after the user detail has been saved.
					loadData();
				}else if(!JsonUtils.issuc(response)){
					JsonUtils.onfailure(LoginActivity.this, response);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				JsonUtils.onfailure(LoginActivity.this);
			}
		});
	}

	private void loadData() {
		// Only onSuccess is overridden, so a failed request does not reach finish and the screen
		// stays open.
		CommonDao.getInstance().load(context, new ResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData	jsonData = new JsonData(response);
				Loader  loader  = jsonData.getBean(Loader.class);
				if(loader!=null)
				{
				  LocalData.loader =loader;
				  LocalData.sid=loader.getSid();
				  LocalData.appuserid=loader.getAppuserid();
				  if(loader.getMydata()!=null)
				  {
					 initMyData(loader.getMydata());
				  }
				}
				// The screen closes even when no Loader could be parsed from the response.
				finish();
			}
		});
	}

	/**
	 * Both fields hold comma-separated integer ids. For example, "3,8" leads to addAttentions(3)
	 * and addAttentions(8). The LocalData collections are reset first, and an entry that is not
	 * numeric throws NumberFormatException.
	 */
	private void initMyData(Loader.Mydata mydata) {
	    String attentionSkiers = mydata.getUser_skier() ;
		String activities = mydata.getUser_activity() ;
		LocalData.attentionSkiers =null ;
		LocalData.signactivities =null ;
		if(attentionSkiers!=null&&!"".equals(attentionSkiers)){
			String[] skiers = attentionSkiers.split(",");
			for(int i=0;i<skiers.length;i++){
				LocalData.addAttentions(Integer.valueOf(skiers[i]));
			}
		}
		if(activities!=null&&!"".equals(activities)){
			String[] strings = activities.split(",");
			for(int i=0;i<strings.length;i++){
				LocalData.addSign(Integer.valueOf(strings[i]));
			}
		}
	}

	/**
	 * One watcher serves both fields and recomputes both clear icons on any text change.
	 */
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			if(!TextUtils.isEmpty(mLogin_phone_ed.getText())&&mLogin_phone_ed.isFocused()){
				mLogin_phone_iv.setVisibility(View.VISIBLE);
			}else{
				mLogin_phone_iv.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(mLogin_password_ed.getText())&&mLogin_password_ed.isFocused()){
				mLogin_password_iv.setVisibility(View.VISIBLE);
			}else{
				mLogin_password_iv.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			
		}
	};
	/**
	 * Losing focus hides the field's icon; gaining focus does not show it, because the watcher
	 * does that on the next text change.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_phone_ed:
			if(!hasFocus){
				mLogin_phone_iv.setVisibility(View.GONE);
			}
			break;
		case R.id.login_password_ed:
			if(!hasFocus){
				mLogin_password_iv.setVisibility(View.GONE);
			}
			break;
		}
	}
}
