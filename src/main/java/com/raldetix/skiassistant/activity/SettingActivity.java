/*
 * Builds the settings screen: a push switch, a cache row that shows and clears the app cache, an
 * about link and a logout button. The switch state is kept in preferences under "push" and applied
 * to the PushAgent on each toggle. The cache size text is read once in initView and kept in
 * mCacheSize, which the clear handler compares and then updates.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.DataCleanManager;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.zcw.togglebutton.ToggleButton;
import com.umeng.message.PushAgent;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	private ToggleButton mSetting_massege_tbtn;
	private RelativeLayout mSetting_cache_rl;
	private TextView mSetting_cache_tv;
	private RelativeLayout mSetting_about_rl;
	private Button mLoginout_button;
	private PushAgent mPushAgent;
	private String mCacheSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		mPushAgent = PushAgent.getInstance(context);
		initView();
	}
	private void initView() {
		mPushAgent = PushAgent.getInstance(context);
		
		// Defaults to true, so the switch shows on until the user has turned it off once.
		boolean isopen = PreferenceUtil.getInstance().getBoolean("push", true);

		mSetting_massege_tbtn = (ToggleButton) findViewById(R.id.setting_massege_tbtn);
		mSetting_cache_rl = (RelativeLayout) findViewById(R.id.setting_cache_rl);
		mSetting_cache_tv = (TextView) findViewById(R.id.setting_cache_tv);
		mSetting_about_rl = (RelativeLayout) findViewById(R.id.setting_about_rl);
		mLoginout_button = (Button) findViewById(R.id.loginout_button);
		if (isopen) {
			mSetting_massege_tbtn.setToggleOn();
		} else {
			mSetting_massege_tbtn.setToggleOff();
		}
		// Any exception while reading the size is printed and ignored, and mCacheSize keeps its
		// previous value.
		try {
			mSetting_cache_tv.setText(DataCleanManager.getTotalCacheSize(context));
			mCacheSize = DataCleanManager.getTotalCacheSize(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSetting_massege_tbtn
				.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

					@Override
					public void onToggle(boolean on) {
						// The choice is stored before it is applied to the agent; initView reads
						// the stored value the next time the screen opens.
						PreferenceUtil.getInstance()
								.setBoolean("push", on);
						if (on) {
							mPushAgent.enable();
						} else {
							mPushAgent.disable();
						}
					}
				});
		mSetting_cache_rl.setOnClickListener(this);
		mSetting_about_rl.setOnClickListener(this);
		mLoginout_button.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_cache_rl:
			// The string compare skips clearing only when the last shown size is exactly "0K". The
			// toast reports the size from before clearing, e.g. "2.5M", and mCacheSize then takes
			// the newly shown text.
			if (!mCacheSize.equals("0K")) {
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				try {
					DataCleanManager.clearAllCache(context);
					mSetting_cache_tv.setText(DataCleanManager.getTotalCacheSize(context));
					ToastUtil.showShortToast(context, "已清除"+mCacheSize);
					mCacheSize = mSetting_cache_tv.getText().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.setting_about_rl:
			openActivity(AboutActivity.class);
			break;
		case R.id.loginout_button:
			// Logout clears LocalData and closes this screen.
			LocalData.clear();
			finish();
			break;

		default:
			break;
		}
	}
}
