/*
 * Drives the vipski login screen and the account tab through Robolectric against the stub server,
 * and checks what each flow leaves in preferences, the per-user file, LocalData and the server
 * store. Tests open screens through the app's own entry points and then launch the Intents the
 * shadow application recorded. They push the screens with type and click, and click idles the main
 * looper so queued handlers run. Host gives OptionFragment an activity to attach to, and calling
 * pause and resume on its controller makes the tab reload after a login or logout. Server replies
 * are awaited with waitUntil rather than treated as synchronous.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.raldetix.skiassistant.activity.LauchActivity;
import com.raldetix.skiassistant.activity.SettingActivity;
import com.raldetix.skiassistant.activity.UserAddressActivity;
import com.raldetix.skiassistant.activity.UserCarpoolActivity;
import com.raldetix.skiassistant.activity.UserDetailActivity;
import com.raldetix.skiassistant.activity.UserPiaoKaListActivity;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.coupon.activity.UserCouponActivity;
import com.raldetix.skiassistant.vipski.coupon.activity.UserPrizeActivity;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.login.view.CanClearEditText;
import com.raldetix.skiassistant.vipski.messagecenter.MessageCenterActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MyCommentActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MyPraiseActivity;
import com.raldetix.skiassistant.vipski.offine.v.OfflineActivity;
import com.raldetix.skiassistant.vipski.option.OptionFragment;
import com.raldetix.skiassistant.vipski.skiing.history.SkiHistoryActivity;
import com.raldetix.skiassistant.vipski.study.collection.CollectionActivity;
import com.raldetix.skiassistant.vipski.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stub.server.Store;

/** Account, vipski part: the vipski login screen and the account tab, on the legacy server calls and stored user. */
public class VipAccountTest extends AppTest {

	/** Hosts the account tab, which has no host in the app. */
	public static class Host extends FragmentActivity {
		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			// commitNow attaches the fragment synchronously, so its views exist as soon as setup()
			// returns and tests can look them up at once.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OptionFragment()).commitNow();
		}
	}

	/**
	 * A password login must persist the user id in preferences, the user object under "user" + id,
	 * and the session and id lists in LocalData. Clearing LocalData and then running the launch
	 * activity proves the user comes back from storage alone.
	 */
	@Test
	public void passwordLoginStoresUserThatLauchRestores() {
		LoginActivity login = openLogin();
		passwordLogin(login, "13900000002", "123456");
		waitUntil(login::isFinishing);
		assertEquals(2, PreferenceUtil.getInstance().getInt("reguserid", -1));
		assertEquals("王磊", ((UserDetail) FileUtil.getObject(login, "user2")).getUsername());
		assertTrue(LocalData.sid != null && LocalData.appuserid != null);
		assertEquals(Arrays.asList(2), LocalData.signactivities);
		assertEquals(Arrays.asList(1), LocalData.praisedStories);

		// Only the in-memory user is wiped and preferences and the file are kept, so the
		// assertions that follow depend on LauchActivity reading them back.
		LocalData.reguserid = null;
		LocalData.userDetail = null;
		Robolectric.buildActivity(LauchActivity.class).setup();
		assertTrue(LoginChecker.isCurrentUser(2));
		assertEquals("王磊", LocalData.userDetail.getUsername());
	}

	/**
	 * Some refusals come from local input checks, shown as toasts before any request; the others
	 * come from the server, shown in a dialog. None of them may sign the user in, which the last
	 * three assertions check.
	 */
	@Test
	public void loginChecksInputAndShowsServerRefusals() {
		LoginActivity login = openLogin();
		passwordLogin(login, "1380000", "123456");
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		passwordLogin(login, "13800000000", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		passwordLogin(login, "13800000000", "654321");
		assertEquals("手机号或密码错误", dialogText());

		// layout_right switches to the SMS-code tab, where the same phone format check guards the
		// send-code button.
		click(login, R.id.layout_right);
		type(login, R.id.et_phone, "1380000");
		click(login, R.id.tv_getmsg);
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_phone, "13800000000");
		click(login, R.id.login_button);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		sendCode(login, "13800000000");
		// The code the server stored is overwritten so the test knows it. A local check rejects
		// "123" with a toast, while "123000" reaches the server and is refused there with a
		// dialog.
		Store.put(server.store().find("smscodes", "phone", "13800000000"), "code", "123");
		type(login, R.id.et_msg, "123");
		click(login, R.id.login_button);
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_msg, "123000");
		click(login, R.id.login_button);
		assertEquals("验证码错误", dialogText());
		// The stored code is still present after the refusal, whereas a successful SMS login
		// removes it.
		assertEquals("123", code("13800000000"));

		assertNull(LocalData.reguserid);
		assertEquals(-1, PreferenceUtil.getInstance().getInt("reguserid", -1));
		assertFalse(login.isFinishing());
	}

	/**
	 * After a send succeeds the button shows a countdown from 60S and stays disabled. Advancing
	 * the shadow clock 59 s reaches 1S, and one more second restores the label and enables the
	 * button.
	 */
	@Test
	public void smsCodeRequestStartsCountdown() {
		LoginActivity login = openLogin();
		click(login, R.id.layout_right);
		assertEquals(View.VISIBLE, login.findViewById(R.id.layout_getmsg).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.layout_psw).getVisibility());
		sendCode(login, "13800000000");
		waitUntil(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		TextView send = (TextView) login.findViewById(R.id.tv_getmsg);
		assertEquals("60S", send.getText().toString());
		assertFalse(send.isEnabled());
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals("1S", send.getText().toString());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isEnabled());
	}

	/**
	 * A known phone logs straight in. The server's smscodes row is consumed, and user 1 is saved
	 * in the same places as after a password login.
	 */
	@Test
	public void smsLoginOfKnownUserStoresUser() {
		LoginActivity login = openLogin();
		smsLogin(login, "13800000000");
		waitUntil(login::isFinishing);
		assertNull(server.store().find("smscodes", "phone", "13800000000"));
		assertEquals(1, PreferenceUtil.getInstance().getInt("reguserid", -1));
		assertEquals("张三", ((UserDetail) FileUtil.getObject(login, "user1")).getUsername());
		assertEquals("张三", LocalData.userDetail.getUsername());
		assertTrue(LocalData.sid != null);
	}

	/**
	 * By the time the set-password panel shows, the server store holds a user row for the new
	 * phone. Its id is read from there rather than fixed in advance.
	 */
	@Test
	public void smsLoginOfNewUserSetsPasswordThenStoresUser() {
		LoginActivity login = openLogin();
		smsLogin(login, "13700000007");
		waitUntil(() -> login.findViewById(R.id.layout_setpsw).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, login.findViewById(R.id.layout_lgoin).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.login_switch).getVisibility());
		assertEquals("13700000007", ((TextView) login.findViewById(R.id.tv_setpwd_phone)).getText().toString());
		int id = server.store().find("users", "phone", "13700000007").optInt("reguserid");

		// A password of spaces only is treated as empty and gets the same toast as an empty
		// password at login.
		type(login, R.id.et_setpwd_2, "  ");
		click(login, R.id.btn_set_pwd);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_setpwd_2, "ski2024");
		click(login, R.id.btn_set_pwd);
		waitUntil(login::isFinishing);
		// The server keeps the password exactly as typed, and the new user is then saved locally
		// under its id.
		assertEquals("ski2024", server.store().find("users", "reguserid", id).optString("password"));
		assertEquals(id, PreferenceUtil.getInstance().getInt("reguserid", -1));
		assertEquals("13700000007", ((UserDetail) FileUtil.getObject(login, "user" + id)).getPhone());
	}

	@Test
	public void signedOutTabLeadsToLogin() {
		// With no stored user the tab shows the sign-in prompt, hides the signature line and shows
		// a default service number.
		Host tab = Robolectric.buildActivity(Host.class).setup().get();
		assertEquals("点击登录", text(tab, R.id.tv_name));
		assertEquals(View.GONE, tab.findViewById(R.id.tv_sign).getVisibility());
		assertEquals("客服电话：13000000000", text(tab, R.id.option_service_tel));
		// When signed out, tapping the header starts no activity at all.
		click(tab, R.id.option_header);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Each of these account buttons sends a signed-out user to the vipski login screen instead
		// of its own screen.
		for (int id : new int[] { R.id.avatar_space, R.id.btn_coupon, R.id.btn_ticket_order, R.id.btn_myMail, R.id.btn_contacts }) {
			click(tab, id);
			assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
		// Ski history and offline video stay reachable without a login.
		click(tab, R.id.btn_my_ski);
		assertEquals(SkiHistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(tab, R.id.btn_offlne_video);
		assertEquals(OfflineActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * The username is changed in the store only after login. Seeing the new name on the tab and in
	 * the cached user1 file proves the profile is fetched again on resume and written back.
	 */
	@Test
	public void tabLoginShowsServerProfileCouponBadgeAndServiceTel() {
		ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
		Host tab = c.get();
		click(tab, R.id.avatar_space);
		LoginActivity login = launch(nextStarted());
		passwordLogin(login, "13800000000", "123456");
		waitUntil(login::isFinishing);
		Store.put(server.store().find("users", "reguserid", 1), "username", "雪友");
		c.pause().resume();
		waitUntil(() -> "雪友".equals(text(tab, R.id.tv_name)));
		assertEquals("周末常去南山", text(tab, R.id.tv_sign));
		assertEquals("雪友", ((UserDetail) FileUtil.getObject(tab, "user1")).getUsername());
		// The badge is a child view inside the coupon option button and shows user 1's usable
		// coupon count.
		TextView coupon = (TextView) tab.findViewById(R.id.btn_coupon).findViewById(R.id.option_btn_tipMsg);
		assertEquals(View.VISIBLE, coupon.getVisibility());
		assertEquals("4张可用", coupon.getText().toString());

		// The service number now differs from the signed-out default. Confirming its dialog starts
		// an ACTION_CALL intent to that number.
		assertEquals("客服电话：400-800-6688", text(tab, R.id.option_service_tel));
		click(tab, R.id.option_service_tel);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_tv).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-6688", call.getDataString());
	}

	@Test
	public void signedInButtonsOpenTheirScreens() {
		// Deleting user 1's coupons and then waiting for the badge to hide checks that an empty
		// count hides it. It also gives the tab's coupon request time to answer before the clicks.
		loginUser1();
		server.store().delete("usercoupons", r -> r.optInt("reguserid") == 1);
		Host tab = Robolectric.buildActivity(Host.class).setup().get();
		waitUntil(() -> tab.findViewById(R.id.btn_coupon).findViewById(R.id.option_btn_tipMsg).getVisibility() == View.GONE);
		click(tab, R.id.option_header);
		assertEquals(UserDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
		// ids and screens are parallel arrays: the button at index i must open the activity at the
		// same index.
		int[] ids = { R.id.btn_ticket_order, R.id.btn_car_history, R.id.btn_my_colection, R.id.btn_myComment,
				R.id.btn_myPraise, R.id.btn_myMail, R.id.btn_coupon, R.id.btn_prize_card, R.id.btn_address };
		Class<?>[] screens = { UserPiaoKaListActivity.class, UserCarpoolActivity.class, CollectionActivity.class,
				MyCommentActivity.class, MyPraiseActivity.class, MessageCenterActivity.class, UserCouponActivity.class,
				UserPrizeActivity.class, UserAddressActivity.class };
		for (int i = 0; i < ids.length; i++) {
			click(tab, ids[i]);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		// These two buttons open WebViewActivity instead, with the signed-in user's id as a query
		// parameter. The pattern leaves the host open.
		click(tab, R.id.btn_activity_order);
		assertTrue(webUrl().matches("http://.*/web/partyorder\\?reguserid=1"));
		click(tab, R.id.btn_contacts);
		assertTrue(webUrl().matches("http://.*/web/contactlist\\?reguserid=1"));
	}

	@Test
	public void refusedUserDetailClearsSession() {
		// When the server no longer knows the signed-in user, the tab's profile request is refused
		// and the app signs out fully. LocalData, preferences and the tab all return to
		// signed-out, so protected buttons lead to login again.
		signIn(1);
		server.store().delete("users", r -> r.optInt("reguserid") == 1);
		Host tab = Robolectric.buildActivity(Host.class).setup().get();
		waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoginChecker.isLoggedIn());
		assertNull(LocalData.userDetail);
		assertEquals(-1, PreferenceUtil.getInstance().getInt("reguserid", -1));
		assertEquals("点击登录", text(tab, R.id.tv_name));
		click(tab, R.id.btn_coupon);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void legacyLoginAndLogoutShowInTab() {
		com.raldetix.skiassistant.activity.LoginActivity legacy = Robolectric
				.buildActivity(com.raldetix.skiassistant.activity.LoginActivity.class).setup().get();
		type(legacy, R.id.login_phone_ed, "13900000002");
		type(legacy, R.id.login_password_ed, "123456");
		click(legacy, R.id.login_button);
		waitUntil(legacy::isFinishing);
		Store.put(server.store().find("users", "reguserid", 2), "remark", "滑雪去");

		ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
		Host tab = c.get();
		waitUntil(() -> "滑雪去".equals(text(tab, R.id.tv_sign)));
		assertEquals("王磊", text(tab, R.id.tv_name));
		assertEquals("1张可用", ((TextView) tab.findViewById(R.id.btn_coupon).findViewById(R.id.option_btn_tipMsg)).getText().toString());
		click(tab, R.id.btn_option);
		SettingActivity setting = launch(nextStarted());
		click(setting, R.id.loginout_button);
		c.pause().resume();
		assertEquals("点击登录", text(tab, R.id.tv_name));
		Robolectric.buildActivity(LauchActivity.class).setup();
		assertFalse(LoginChecker.isLoggedIn());
	}

	/** Opens the login screen as the app's screens do (LoginNavigator.toLogin). */
	private static LoginActivity openLogin() {
		// The bare Activity only serves as the context LoginNavigator starts from; the Intent it
		// records is then launched as the real screen.
		LoginNavigator.toLogin(Robolectric.buildActivity(Activity.class).setup().get());
		return launch(nextStarted());
	}

	/**
	 * Signs in as user 1 with a password and waits for the login screen to finish, which in these
	 * tests happens only after success.
	 */
	private static void loginUser1() {
		LoginActivity login = openLogin();
		passwordLogin(login, "13800000000", "123456");
		waitUntil(login::isFinishing);
	}

	/**
	 * Fills both fields through type, so CanClearEditText wrappers get their inner edit text, then
	 * submits without waiting for the reply.
	 */
	private static void passwordLogin(LoginActivity a, String phone, String password) {
		type(a, R.id.et_phone, phone);
		type(a, R.id.et_password, password);
		click(a, R.id.login_button);
	}

	/**
	 * Waits for the server's smscodes row rather than the toast, so later calls to code(phone) and
	 * Store.put find a value.
	 */
	private void sendCode(LoginActivity a, String phone) {
		type(a, R.id.et_phone, phone);
		click(a, R.id.tv_getmsg);
		waitUntil(() -> server.store().find("smscodes", "phone", phone) != null);
	}

	/** Asks for a code on the SMS tab, types the one the server sent (as read from the SMS) and logs in. */
	private void smsLogin(LoginActivity a, String phone) {
		click(a, R.id.layout_right);
		sendCode(a, phone);
		type(a, R.id.et_msg, code(phone));
		click(a, R.id.login_button);
	}

	/**
	 * Asserts that the next started Intent opens the web screen and returns its url extra for the
	 * pattern checks.
	 */
	private static String webUrl() {
		Intent web = nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		return web.getStringExtra("url");
	}

	private static void type(Activity a, int id, String text) {
		// CanClearEditText wraps its edit text, so getEditext receives the text. Any other view is
		// cast to TextView and fails if it is not one.
		View v = a.findViewById(id);
		(v instanceof CanClearEditText ? ((CanClearEditText) v).getEditext() : (TextView) v).setText(text);
	}

	/** Clicks the view and lets the main looper run (ButterKnife re-enables clicks there). */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Without this idle, a second click in a row would land while clicks are still disabled
		// and be lost.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
