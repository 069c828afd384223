/*
 * Drives the account screens under Robolectric against the test server's store. The tests cover
 * login by SMS code and by password, sign-up of a new phone with its password, the profile editor
 * with its wheels and an avatar from album or camera, the detail-setting screen, and the settings
 * screen's push switch, cache clearing, about and logout. Results are checked in the server's
 * rows, the preferences, the stored user files and the static LocalData fields. The helpers at the
 * end type, click, reach the me tab and run a wheel drag frame by frame.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.activity.AboutActivity;
import com.raldetix.skiassistant.activity.LauchActivity;
import com.raldetix.skiassistant.activity.LoginActivity;
import com.raldetix.skiassistant.activity.LoginPhoneActivity;
import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.activity.SetPasswordActivity;
import com.raldetix.skiassistant.activity.SettingActivity;
import com.raldetix.skiassistant.activity.UserDetailActivity;
import com.raldetix.skiassistant.activity.UserDetailSetActivity;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.widget.MyTabHost;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Account, legacy part: login by SMS code or password, the profile and the settings. */
public class AccountTest extends AppTest {

	/**
	 * These PNG bytes serve as the avatar: they are written to a temp file or to the camera's
	 * output file, then compared byte for byte with the image the server stored.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	/**
	 * For a signed-out user, both the login button and row 0 lead to the SMS login, and row 6
	 * opens settings.
	 */
	@Test
	public void meTabLinksOpenLoginSettingsAndProfile() {
		MainActivity main = meTab();
		click(main, R.id.me_login_btn);
		assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
		ListView rows = (ListView) main.findViewById(R.id.fragment_mine_listview);
		clickRow(rows, 0);
		assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
		clickRow(rows, 6);
		assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());

		// MainActivity is built again after signing in user 1, so the header shows that user's
		// nickname and opens the profile.
		signIn(1);
		main = meTab();
		assertEquals("张三", ((TextView) main.findViewById(R.id.nickname_tv)).getText().toString());
		click(main, R.id.me_head_layout);
		assertEquals(UserDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void smsCodeRefusesBadPhoneAndStartsCountdown() {
		LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		TextView send = (TextView) a.findViewById(R.id.login_send_tv);
		assertEquals("获取验证码", send.getText().toString());
		// A seven-digit number is refused before any request, and the send button stays enabled.
		type(a, R.id.login_phone_ed, "1380000");
		click(a, R.id.login_send_tv);
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		assertTrue(send.isEnabled());

		type(a, R.id.login_phone_ed, "13700000007");
		click(a, R.id.login_send_tv);
		// The success toast only appears after the server answers, so the test waits for it before
		// reading the countdown.
		waitUntil(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("60秒", send.getText().toString());
		assertFalse(send.isEnabled());
		assertTrue(server.store().find("smscodes", "phone", "13700000007") != null);
		// The label counts down the seconds left: after 59 of 60 seconds it reads "1秒", and one
		// second later the original text returns with the button enabled.
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals("1秒", send.getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isEnabled());
	}

	@Test
	public void newPhoneSignsUpSetsPasswordAndLogsInWithIt() {
		LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		// The code login registers an unknown phone, which is then handed to the password screen
		// under "mobile"; its new id is already in the preferences.
		loginWithCode(a, "13700000007");
		Intent next = nextStarted();
		assertEquals("13700000007", next.getStringExtra("mobile"));
		int id = server.store().find("users", "phone", "13700000007").optInt("reguserid");
		assertEquals(id, PreferenceUtil.getInstance().getInt("reguserid", -1));

		SetPasswordActivity set = launch(next);
		// A password made only of spaces is treated as empty.
		type(set, R.id.login_password_ed, "  ");
		click(set, R.id.login_button);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(set, R.id.login_password_ed, "ski2024");
		click(set, R.id.login_button);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("13700000007", ((UserDetail) FileUtil.getObject(set, "user" + id)).getPhone());

		// Clearing the in-memory id lets the final check prove that the password login set it
		// again.
		LocalData.reguserid = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		passwordLogin(login, "13700000007", "ski2024");
		waitUntil(login::isFinishing);
		assertEquals(Integer.valueOf(id), LocalData.reguserid);
	}

	@Test
	public void knownPhoneLogsInStoresUserAndReloadsSession() {
		LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		loginWithCode(a, "13800000000");
		// Waiting for the screen to finish ensures the login response was handled before
		// preferences and LocalData are read.
		waitUntil(a::isFinishing);
		assertEquals(1, PreferenceUtil.getInstance().getInt("reguserid", -1));
		assertEquals("张三", LocalData.userDetail.getUsername());
		assertTrue(LocalData.sid != null);

		// With both fields cleared, starting the launch screen shows whether the session is
		// restored from storage.
		LocalData.reguserid = null;
		LocalData.userDetail = null;
		Robolectric.buildActivity(LauchActivity.class).setup();
		assertEquals(Integer.valueOf(1), LocalData.reguserid);
		assertEquals("张三", LocalData.userDetail.getUsername());
	}

	@Test
	public void wrongCodeOrPasswordIsRefusedWithServerMsg() {
		LoginPhoneActivity a = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		type(a, R.id.login_phone_ed, "13800000000");
		click(a, R.id.login_send_tv);
		waitUntil(() -> server.store().find("smscodes", "phone", "13800000000") != null);
		// Types a code that differs from the real one: "111111" when the sent code is "000000",
		// otherwise "000000".
		type(a, R.id.login_password_ed, "000000".equals(code("13800000000")) ? "111111" : "000000");
		click(a, R.id.login_button);
		assertEquals("验证码错误", dialogText());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		passwordLogin(login, "1380000", "123456");
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		passwordLogin(login, "13800000000", "654321");
		assertEquals("手机号或密码错误", dialogText());
		// Failed logins leave no id in memory or in the preferences, and neither screen closes.
		assertNull(LocalData.reguserid);
		assertEquals(-1, PreferenceUtil.getInstance().getInt("reguserid", -1));
		assertFalse(a.isFinishing() || login.isFinishing());
	}

	@Test
	public void passwordLoginStoresUserAndLinksSwitchScreens() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		passwordLogin(login, "13900000002", "123456");
		waitUntil(login::isFinishing);
		assertEquals(2, PreferenceUtil.getInstance().getInt("reguserid", -1));
		// A password login also writes the profile to the file "user" + id, here "user2".
		assertEquals("王磊", ((UserDetail) FileUtil.getObject(login, "user2")).getUsername());

		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each login screen links to the other and finishes itself.
		click(login, R.id.login_sms_tv);
		assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		click(phone, R.id.login_sms_tv);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(phone.isFinishing());
	}

	@Test
	public void profileSaveSendsEditsAndAlbumAvatar() throws Exception {
		signIn(1);
		UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		assertEquals("张三", ((EditText) a.findViewById(R.id.user_nickname_ed)).getText().toString());
		type(a, R.id.user_nickname_ed, "雪友");
		type(a, R.id.user_signature_tv, "只滑黑道");
		((android.view.ViewGroup) a.findViewById(R.id.user_sex)).getChildAt(1).performClick();
		click(a, R.id.user_age_li);
		((WheelView) a.findViewById(R.id.year)).setCurrentItem(10);
		click(a, R.id.right_tv);
		click(a, R.id.user_height_li);
		WheelView heights = (WheelView) a.findViewById(R.id.month);
		// The saved height is 100 plus the index the drag leaves, and it is checked not to be 175.
		drag(heights);
		click(a, R.id.right_tv);

		File png = File.createTempFile("head", ".png");
		Files.write(png.toPath(), PNG);
		// The avatar button opens a two-choice dialog: the left choice starts a GET_CONTENT pick
		// here, and the right one starts the camera in the next test.
		click(a, R.id.me_login_btn);
		click(ShadowDialog.getLatestDialog(), R.id.confirm_left_tv);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The temp file's Uri is returned as the album result.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		click(a, R.id.userdetail_save);
		// Saving runs asynchronously; the screen finishing marks it as done.
		waitUntil(a::isFinishing);
		JSONObject row = server.store().find("users", "reguserid", 1);
		assertEquals("雪友", row.optString("username"));
		assertEquals("只滑黑道", row.optString("remark"));
		assertEquals("true", row.optString("sex"));
		assertEquals(String.valueOf(100 + heights.getCurrentItem()), row.optString("height"));
		assertFalse("175".equals(row.optString("height")));
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(row.optLong("borndate"));
		assertEquals(1990, born.get(Calendar.YEAR));
		// The uploaded head image must decode to exactly the PNG bytes, and the row's headurl must
		// equal the one LocalData now holds.
		assertArrayEquals(PNG, Base64.getDecoder().decode(server.store().find("userheads", "reguserid", 1).optString("data")));
		assertEquals(row.optString("headurl"), LocalData.userDetail.getHeadurl());
		assertEquals("雪友", ((UserDetail) FileUtil.getObject(a, "user1")).getUsername());
	}

	@Test
	public void cameraAvatarIsUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The MediaScanner provider registered under the media authority answers the scan call
		// that building the camera's file Uri makes.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		signIn(3);
		UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		click(a, R.id.me_login_btn);
		click(ShadowDialog.getLatestDialog(), R.id.confirm_right_tv);
		Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
		// The test writes the PNG itself to the Uri the screen asked the camera to fill, then
		// reports success with no data Intent.
		Uri out = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), PNG);
		shadowOf(a).receiveResult(take, Activity.RESULT_OK, null);
		click(a, R.id.userdetail_save);
		waitUntil(a::isFinishing);
		assertArrayEquals(PNG, Base64.getDecoder().decode(server.store().find("userheads", "reguserid", 3).optString("data")));
	}

	@Test
	public void detailSetScreenReturnsEditedUser() {
		signIn(1);
		Bundle extras = new Bundle();
		// In height mode the screen receives the user as JSON and returns the edited user as JSON
		// under "user".
		extras.putInt("model", UserDetailActivity.HEIGHT);
		extras.putString("user", JSON.toJSONString(LocalData.userDetail));
		UserDetailSetActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), UserDetailSetActivity.class).putExtras(extras));
		WheelView heights = (WheelView) a.findViewById(R.id.month);
		drag(heights);
		click(a, R.id.header_right_tv);
		UserDetail back = JSON.parseObject(shadowOf(a).getResultIntent().getStringExtra("user"), UserDetail.class);
		assertEquals("张三", back.getUsername());
		assertEquals(String.valueOf(100 + heights.getCurrentItem()), back.getHeight());
		// A height of "100" would mean index 0, so this check requires the drag to have moved the
		// wheel.
		assertFalse("100".equals(back.getHeight()));
		assertTrue(a.isFinishing());

		extras.putInt("model", UserDetailActivity.AGE);// the birthday wheels start at the stored date
		UserDetailSetActivity age = launch(new Intent(RuntimeEnvironment.getApplication(), UserDetailSetActivity.class).putExtras(extras));
		// Only the day wheel is dragged, so the result's year and month must match the stored
		// birthday's.
		drag(age.findViewById(R.id.day));
		click(age, R.id.header_right_tv);
		long born = JSON.parseObject(shadowOf(age).getResultIntent().getStringExtra("user"), UserDetail.class).getBorndate();
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
		assertEquals(month.format(new Date(LocalData.userDetail.getBorndate())), month.format(new Date(born)));
	}

	@Test
	public void pushSwitchStoresChoiceAndSwitchesPush() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The first click turns push off: the "push" preference and the push agent are both off,
		// and starting MainActivity does not turn it back on. The second click turns both on.
		click(a, R.id.setting_massege_tbtn);
		assertFalse(PreferenceUtil.getInstance().getBoolean("push", true));
		assertFalse(PushAgent.getInstance(a).isEnabled());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(PushAgent.getInstance(a).isEnabled());
		a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(a, R.id.setting_massege_tbtn);
		assertTrue(PreferenceUtil.getInstance().getBoolean("push", false));
		assertTrue(PushAgent.getInstance(a).isEnabled());
	}

	@Test
	public void cacheSizeShownAndCleared() throws Exception {
		// The image loader's disk cache keeps its journal in the same folder.
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// The file is sized so that it and the journal total 3 KB: with a 100-byte journal, img
		// gets 3072 - 100 = 2972 bytes, shown as "3.00KB".
		Files.write(new File(cache, "img").toPath(), new byte[3 * 1024 - (int) new File(cache, "journal").length()]);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.setting_cache_tv);
		assertEquals("3.00KB", size.getText().toString());
		click(a, R.id.setting_cache_rl);
		assertEquals("已清除3.00KB", ShadowToast.getTextOfLatestToast());
		// After clearing, the label reads "0K" and the folder holds no files at all.
		assertEquals("0K", size.getText().toString());
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
		// Clearing the now-empty cache shows no toast, so only the first toast was ever shown.
		click(a, R.id.setting_cache_rl);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void aboutOpensAndLogoutClearsStoredUser() {
		signIn(1);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(a, R.id.setting_about_rl);
		Activity about = launch(nextStarted());
		assertTrue(about instanceof AboutActivity);
		// Logout finishes settings and clears the user. A fresh launch screen then finds no stored
		// id, and the me tab shows its login button again.
		click(a, R.id.loginout_button);
		assertTrue(a.isFinishing());
		assertNull(LocalData.userDetail);
		Robolectric.buildActivity(LauchActivity.class).setup();
		assertNull(LocalData.reguserid);
		assertEquals(View.VISIBLE, meTab().findViewById(R.id.me_login_btn).getVisibility());
	}

	/** The device's media provider, as far as Android asks it for a camera Intent's file Uri (scan_file): it gives the file's Uri back. */
	public static class MediaScanner extends DeviceProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
	}

	private MainActivity meTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MyTabHost) main.findViewById(R.id.main_tabhost)).setCurrent(3);
		waitUntil(() -> main.findViewById(R.id.me_login_btn) != null);
		return main;
	}

	/** Asks for a code for the phone, types the one the server sent (as read from the SMS) and logs in. */
	private void loginWithCode(LoginPhoneActivity a, String phone) {
		type(a, R.id.login_phone_ed, phone);
		click(a, R.id.login_send_tv);
		waitUntil(() -> server.store().find("smscodes", "phone", phone) != null);
		// code(phone) gives the code the server stored for that phone, as if read from the SMS.
		type(a, R.id.login_password_ed, code(phone));
		click(a, R.id.login_button);
	}

	private static void passwordLogin(LoginActivity a, String phone, String password) {
		type(a, R.id.login_phone_ed, phone);
		type(a, R.id.login_password_ed, password);
		click(a, R.id.login_button);
	}

	/** Drags the wheel up by a few rows, as a finger does. */
	private static void drag(View wheel) {
		// Pending layout runs first so the wheel has a size before touches are placed at its
		// centre.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 15 px apart and 50 ms apart take the finger 150 px up in 500 ms; it lifts
			// at 600 ms at the same height.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 150, 0));
		// The wheel's animation re-posts itself once per frame: run it frame by frame.
		for (int i = 0; i < 500 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
	}
}
