/*
 * Hosts the four tab fragments in MyTabHost and turns push on or off from a saved preference. It
 * keeps location updates running only while the activity is in the foreground and copies each fix
 * into LocalData. onCreate starts updates, onPause stops and releases them, and onResume restarts
 * them only if the proxy was released. Back must be pressed twice within two seconds to close the
 * activity.
 */
package com.raldetix.skiassistant.activity;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.fragment.DynamicFragment;
import com.raldetix.skiassistant.fragment.FindFragment;
import com.raldetix.skiassistant.fragment.MainFragment;
import com.raldetix.skiassistant.fragment.MeFragment;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.ImgText;
import com.raldetix.skiassistant.widget.MyTabHost;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
	private MyTabHost tabHost;
	private List<Fragment> fragments;
	private List<ImgText> imgTexts;
	private boolean isFirst = true;

	private MainFragment.OnMainClickListener mainClickListener = new MainFragment.OnMainClickListener() {

		@Override
		public void onClick(int type) {
			// Every click from MainFragment switches to tab 1, the DynamicFragment, whatever type
			// it passes.
			tabHost.setCurrent(1);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		init();
		// The first onResume then finds the proxy already set, so updates are not requested twice
		// at startup.
		initLocalManage();
		initpush();
	}

	private void initpush() {
		PushAgent.getInstance(this).onAppStart(); // 初始化推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		// Push stays on unless the "push" preference has been saved as false.
		boolean isEnable = PreferenceUtil.getInstance().getBoolean("push", true);
		if (isEnable) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (locationManagerProxy == null) {
			initLocalManage();
		}
	}

	private void init() {
		tabHost = (MyTabHost) findViewById(R.id.main_tabhost);

		initFragments();
		initImgTexts();

		// Both lists are built in the same order: home, dynamic, find, me.
		tabHost.setData(getSupportFragmentManager(), fragments, imgTexts);
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		MainFragment main = new MainFragment();
		fragments.add(main);
		fragments.add(new DynamicFragment());
		fragments.add(new FindFragment());
		fragments.add(new MeFragment());

		// Only MainFragment gets a listener, so it is the only fragment that can change the tab
		// this way.
		main.setMainClickListener(mainClickListener);
	}

	private void initImgTexts() {
		int defaulttextColor = getResources().getColor(R.color.defaultexttcolor);
		int selecttextColor = getResources().getColor(R.color.selecttextcolor);

		imgTexts = new ArrayList<ImgText>();

		ImgText imgText1 = new ImgText(this);
		imgText1.setData(getString(R.string.main_home), R.drawable.maintab_icon_home_normal,
				R.drawable.maintab_icon_home_pressed, defaulttextColor, selecttextColor);

		ImgText imgText2 = new ImgText(this);
		imgText2.setData(getString(R.string.main_dynamic), R.drawable.maintab_icon_dynamic_normal,
				R.drawable.maintab_icon_dynamic_pressed, defaulttextColor, selecttextColor);

		ImgText imgText3 = new ImgText(this);
		imgText3.setData(getString(R.string.main_find), R.drawable.maintab_icon_find_normal,
				R.drawable.maintab_icon_find_pressed, defaulttextColor, selecttextColor);

		ImgText imgText4 = new ImgText(this);
		imgText4.setData(getString(R.string.main_me), R.drawable.maintab_icon_mine_normal,
				R.drawable.maintab_icon_mine_pressed, defaulttextColor, selecttextColor);

		imgTexts.add(imgText1);
		imgTexts.add(imgText2);
		imgTexts.add(imgText3);
		imgTexts.add(imgText4);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first press shows a hint and clears isFirst. A background thread sets it back
			// after 2000 ms, so only a second press inside that window calls finish.
			if (isFirst) {
				ToastUtil.showShortToast(this, "再按一次退出");
				isFirst = false;
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							isFirst = true;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			} else {
				finish();
			}
		}
		// Only back is consumed here; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Updates are stopped while paused and requested again in onResume. The null check lets
		// later pauses pass.
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(locationListener);
			locationManagerProxy.destroy();
			locationManagerProxy = null;
		}
	}

	private LocationManagerProxy locationManagerProxy;

	private void initLocalManage() {
		locationManagerProxy = LocationManagerProxy.getInstance(this);
		// Requests "lbs" updates with a 60 000 ms interval and a distance setting of 15, all
		// delivered to locationListener.
		locationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, locationListener);
		locationManagerProxy.setGpsEnable(false);
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		// Plain Location callbacks are ignored; only the AMapLocation overload below writes to
		// LocalData.
		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {

			// The coordinates and the whole fix are kept, so other code can read either one.
			LocalData.latitude = location.getLatitude();
			LocalData.longitude = location.getLongitude();
			LocalData.location = location;

		}
	};
}
