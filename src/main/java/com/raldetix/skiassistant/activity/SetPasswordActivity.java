/*
 * Lets the user set a password for the number passed in the starting intent's "mobile" extra, then
 * loads the profile for LocalData.reguserid and moves on to MainActivity. Editing the password
 * field drives the clear icon and the submit button. Submitting sends the trimmed password through
 * LoginDao.setPwd, and only a successful reply starts loadUserInfo, whose own success stores the
 * profile and finishes this screen. The close icon and the Back key open the same confirm dialog,
 * so leaving always takes an explicit choice.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.LoginDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.AlertDialog;
import com.raldetix.skiassistant.widget.ConfirmDialog;
import com.raldetix.skiassistant.widget.MyScrollView2;

import org.apache.http.Header;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mLogin_close;
	private MyScrollView2 scrollView;
	private TextView mLogin_phone_tv;
	private EditText mLogin_password_ed;
	private ImageView mLogin_password_iv;
	private Button mLogin_button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		
		mLogin_close = (ImageView) findViewById(R.id.login_close);
		scrollView=(MyScrollView2) findViewById(R.id.setpwd_scrollview);
		mLogin_phone_tv = (TextView) findViewById(R.id.login_phone_tv);
		mLogin_password_ed = (EditText) findViewById(R.id.login_password_ed);
		mLogin_password_iv = (ImageView) findViewById(R.id.login_password_iv);
		mLogin_button = (Button) findViewById(R.id.login_button);
		
		mLogin_close = (ImageView) findViewById(R.id.login_close);
		mLogin_phone_tv = (TextView) findViewById(R.id.login_phone_tv);
		mLogin_password_ed = (EditText) findViewById(R.id.login_password_ed);
		mLogin_password_iv = (ImageView) findViewById(R.id.login_password_iv);
		mLogin_button = (Button) findViewById(R.id.login_button);
		mLogin_password_ed.addTextChangedListener(watcher);
		// The starting intent must carry extras with "mobile", because getExtras() gives null when
		// there are none; the same extra is read again for the success dialog.
		mLogin_phone_tv.setText(getIntent().getExtras().getString("mobile"));
		
		mLogin_button.setOnClickListener(this);
		mLogin_password_iv.setOnClickListener(this);
		mLogin_close.setOnClickListener(this);
		LogUtil.e(this, "mLogin_close");
		// Registered after scrollView is found; the listener reads that field when it fires.
		scrollView.setOnLayoutChangeListener(onLayoutChangeListener);
	}
	
	private MyScrollView2.OnLayoutChangeListener onLayoutChangeListener=new MyScrollView2.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(boolean isRefresh) {
		// Only layout passes reported as a refresh move the view; it scrolls to y equal to its own
		// measured height, pushing the content toward its end.
		if (isRefresh) {
				scrollView.scrollTo(0, scrollView.getMeasuredHeight());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_password_iv:
			// Emptying the field fires the watcher, which then hides this icon and disables the
			// submit button.
			mLogin_password_ed.setText("");
			break;
		case R.id.login_button:
			// Trimming makes a spaces-only entry count as empty, e.g. "   " becomes "" and gets
			// the toast with no request. The button is disabled only for untrimmed empty text, so
			// this is the only check on whitespace.
			String password = mLogin_password_ed.getText().toString().trim();
			
			if ("".equals(password)) {
				ToastUtil.showShortToast(context, "密码不能为空");
			}else {
				// The request is asynchronous; nothing on screen changes until one of the
				// callbacks below runs.
				LoginDao.getInstance().setPwd(context, password,new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject json) {
						if (JsonUtils.issuc(json)) {
							// The success dialog is shown and the profile load starts at once,
							// without waiting for the dialog to be closed.
							new AlertDialog(SetPasswordActivity.this,"下次可以使用"+getIntent().getExtras().getString("mobile")+"密码登录").setTitle("设置成功").show();
							// 获取个人信息
							loadUserInfo();
							
						}else {
							// The server answered but reported failure; the reply is passed on so
							// its message can be shown.
							JsonUtils.onfailure(SetPasswordActivity.this,json);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,final Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// The request itself failed, so there is no reply body to pass on.
						JsonUtils.onfailure(SetPasswordActivity.this);
					}
				});
			} 
			break;
		case R.id.login_close:

			// The first button closes the dialog and finishes this activity; the second only
			// closes the dialog and keeps the user here.
			final ConfirmDialog dlg=new ConfirmDialog(this,"是否放弃登录");
			dlg.show();
			dlg.setButton("放弃", "继续设置");
			dlg.setListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					finish();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			break;

		default:
			break;
		}

	}
	/**
	 * 用户信息
	 */
	private void loadUserInfo() {
		// Loads the profile for LocalData.reguserid. The profile is kept in memory and saved under
		// "user" plus the id (id 42 gives "user42"), and MainActivity opens only when the reply
		// succeeds and holds a user object. Otherwise the screen stays as it is, with a message
		// for a failed reply or request.
		LoginDao.getInstance().getUser(context, LocalData.reguserid, new ResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
				if (JsonUtils.issuc(json)) {
					JSONObject user = JsonUtils.creatJSONobject(json);
					if (user != null) {
						// The bean is built from the whole reply, while the user object above
						// serves only as the presence check.
						JsonData data = new JsonData(json);
						LocalData.userDetail = data.getBean(UserDetail.class);
						FileUtil.saveObject(context, "user" + LocalData.reguserid, LocalData.userDetail);
						openActivity(MainActivity.class);
						finish();
					}
				} else {
					JsonUtils.onfailure(SetPasswordActivity.this, json);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				JsonUtils.onfailure(SetPasswordActivity.this);
			}
		});
	}
	/**
	 * 监听
	 */
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon shows only when there is text and the field has focus. Because this
			// runs only on edits, a focus change on its own does not update the icon.
			if (!TextUtils.isEmpty(mLogin_password_ed.getText())
					&&mLogin_password_ed.isFocused()) {
				mLogin_password_iv.setVisibility(View.VISIBLE);
			}else {
				mLogin_password_iv.setVisibility(View.GONE);
			}
			// The button follows the raw text, so whitespace still enables it and the click
			// handler must trim.
			if (TextUtils.isEmpty(mLogin_password_ed.getText())) {
				mLogin_button.setEnabled(false);
			}else {
				mLogin_button.setEnabled(true);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is consumed by returning true, so the default finish does not run and the dialog
		// decides instead; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final ConfirmDialog dlg=new ConfirmDialog(this,"是否放弃登录");
			dlg.show();
			dlg.setButton("放弃", "继续设置");
			dlg.setListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					finish();
				}
			}, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
			result=true;
		} else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
