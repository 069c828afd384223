/*
 * Drives the event screens through Robolectric against the test server's store. Taps go from the
 * home icon or banner to the event list and detail, then on to the disclaimer page and sign-up.
 * Sign-up checks each field and books, and the tests then follow payment, payment failure and
 * success, the Me tab's order list, the order detail and cancelling. Each test launches the next
 * screen from the intent the previous one started, so the extras one screen passes are checked
 * before the next screen is built from them. Private helpers seed an unpaid booking, build the
 * sign-up intent, open detail or order screens once loaded, run the payment screen, and fill the
 * sign-up form.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.skiassistant.activity.ActivityDetailActivity;
import com.raldetix.skiassistant.activity.ActivityListActivity;
import com.raldetix.skiassistant.activity.LoginPhoneActivity;
import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.activity.PayAcivity;
import com.raldetix.skiassistant.activity.PayFailActivity;
import com.raldetix.skiassistant.activity.PaySuccessActivity;
import com.raldetix.skiassistant.activity.SignUpActivity;
import com.raldetix.skiassistant.activity.SignUpSuccessActivity;
import com.raldetix.skiassistant.activity.UserActivityDetailActivity;
import com.raldetix.skiassistant.activity.UserActivityListActivity;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.vipski.webview.WebViewActivity;
import com.raldetix.skiassistant.widget.MyTabHost;
import com.raldetix.skiassistant.wxapi.WXPayEntryActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stub.server.Store;

public class EventTest extends AppTest {

	@Test
	public void homeIconAndBannerOpenEventsAndListRowOpensDetail() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView icon = (TextView) main.findViewById(R.id.fragment_main_item1).findViewById(R.id.itemmain_title);
		// The icons are filled in after the screen is set up, so the test waits for the first
		// item's label before tapping it.
		waitUntil(() -> "活动".equals(icon.getText().toString()));
		main.findViewById(R.id.fragment_main_item1).performClick();
		ActivityListActivity list = launch(started(ActivityListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.activitylist_listview);
		// rows() counts only data rows, so 3 means the list has loaded. Row 1 is the second event,
		// whose intent carries activityid 2.
		waitUntil(() -> rows(rows) == 3);
		clickRow(rows, 1);
		assertEquals(2, started(ActivityDetailActivity.class).getIntExtra("activityid", 0));

		((ViewPager) main.findViewById(R.id.loopimg_viewpager)).findViewWithTag(1).performClick();
		assertEquals(1, started(ActivityDetailActivity.class).getIntExtra("activityid", 0));
	}

	@Test
	public void detailShowsPlacesAndPricesOpensDisclaimerAndSignUp() throws Exception {
		// detail(1) returns only after the title has text, so these labels are read after the
		// loaded data has been applied.
		ActivityDetailActivity detail = detail(1);
		assertEquals("还剩30个名额", text(detail, R.id.activity_detail_hascount));
		assertEquals("预付￥200", text(detail, R.id.activity_detail_yufu));
		assertEquals("合计￥1280", text(detail, R.id.activity_detail_heji));

		detail.findViewById(R.id.activity_detail_disclaimer).performClick();
		WebViewActivity web = launch(started(WebViewActivity.class));
		// The disclaimer page is the server URL with the event id as a query parameter.
		String url = AppConfig.SERVER_URL + "web/activity-disclaimer?activityid=1";
		WebView view = (WebView) web.findViewById(R.id.webview_webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// the WebView reads the page and tells its title
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The regex keeps only the text between the title tags, with (?s) so the page may span
		// lines. That text goes to the chrome client as the WebView would send it, and the screen
		// shows it in its title bar.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, page.replaceAll("(?s).*<title>(.*)</title>.*", "$1"));
		assertEquals("崇礼万龙滑雪冬令营", text(web, R.id.webview_title));

		// The first tap, made while signed out, opens the phone login; after signIn(1) the same
		// tap opens sign-up.
		detail.findViewById(R.id.activity_detail_signup).performClick();
		started(LoginPhoneActivity.class);
		signIn(1);
		detail.findViewById(R.id.activity_detail_signup).performClick();
		// The sign-up intent carries the formatted total and prepayment, the prepayment as a
		// number for payment, and the two flags that ask for the wx field and the ID card.
		Bundle extras = started(SignUpActivity.class).getExtras();
		assertEquals("￥1280", extras.getString("heji"));
		assertEquals("￥200", extras.getString("yufu"));
		assertEquals(200.0, extras.getDouble("value"), 0);
		assertTrue(extras.getBoolean("needwx") && extras.getBoolean("needidcard"));
	}

	@Test
	public void detailOfClosedEventRefusesSignUpAndFreeEventShowsFree() {
		// Event 3 is past its deadline, so the button shows the closed text and is disabled, but
		// sharing still works.
		ActivityDetailActivity closed = detail(3);
		assertEquals("已截止报名", text(closed, R.id.activity_detail_signup));
		assertFalse(closed.findViewById(R.id.activity_detail_signup).isEnabled());
		closed.findViewById(R.id.activity_detail_share).performClick();
		// The share dialog's wechat target hands the share library a URL. It is the event's
		// shareurl from the store with the signed-in user's id appended as appuserid.
		ShadowDialog.getLatestDialog().findViewById(R.id.view_share_wechat).performClick();
		assertEquals(server.store().find("activities", "activityid", 3).optString("shareurl") + "&appuserid=" + LocalData.appuserid,
				((BaseShareContent) UMServiceFactory.getUMSocialService("com.umeng.share").getLastMedia()).getTargetUrl());

		// Event 2 is free, so the prepay label shows 免费 instead of an amount, and it has one place
		// left.
		ActivityDetailActivity free = detail(2);
		assertEquals("免费", text(free, R.id.activity_detail_yufu));
		assertEquals("还剩1个名额", text(free, R.id.activity_detail_hascount));
	}

	@Test
	public void shareOfDetailIsCountedOnServer() {
		ActivityDetailActivity detail = detail(1);
		detail.findViewById(R.id.activity_detail_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_share_friend).performClick();
		// The share is reported to the server in the background, so the test waits until the
		// shares table holds its one row.
		waitUntil(() -> server.store().table("shares").length() == 1);
		JSONObject share = server.store().table("shares").optJSONObject(0);
		assertEquals(2, share.optInt("kind"));
		assertEquals(1, share.optInt("id"));
		assertEquals(2, share.optInt("sharetype"));
	}

	@Test
	public void signUpChecksEachFieldBeforeBooking() {
		signIn(1);
		SignUpActivity signUp = launch(signUpIntent(1, "￥1280", "￥200", 200, true));
		// The booking count is taken before any tap so the last assertion can show that no
		// rejected form reached the server.
		int books = server.store().table("activitybooks").length();
		// Confirm checks the fields in order. An empty name is caught first. Then a phone of 128…
		// is refused while 138… passes. Then the empty wx id is caught, since needwx is true.
		fill(signUp, "", "13800000000", "", "");
		assertToast(signUp, "姓名不能为空");
		fill(signUp, "张三", "12800000000", "", "");
		assertToast(signUp, "手机号格式错误");
		fill(signUp, "张三", "13800000000", "", "");
		assertToast(signUp, "微信号不能为空");
		// Each of these is refused. The first differs from the accepted number in its last digit,
		// the second in the date digits and the third in its leading digits. The fourth is two
		// digits short.
		for (String id : new String[] { "110101199003077871", "110101199002307870", "990101199003077870", "1101011990030778" }) {
			fill(signUp, "张三", "13800000000", "zhangsan", id);
			assertToast(signUp, "身份证号格式错误");
		}
		fill(signUp, "张三", "13800000000", "zhangsan", "110101199003077870");
		// With every field valid, only the unchecked agreement box remains to be refused.
		assertToast(signUp, "还未同意活动协议");
		// Idling the main looper lets any queued work run before the booking count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(books, server.store().table("activitybooks").length());
	}

	@Test
	public void paidSignUpBooksAndLeadsToPayment() {
		signIn(1);
		SignUpActivity signUp = launch(signUpIntent(1, "￥1280", "￥200", 200, true));
		fill(signUp, "张三", "13800000000", "zhangsan", "110101199003077870");
		((android.widget.CheckBox) signUp.findViewById(R.id.signup_isread)).setChecked(true);
		signUp.findViewById(R.id.signup_ensure).performClick();
		// The success screen's bookid extra names the row just inserted in activitybooks, which is
		// how the test finds the booking.
		Intent next = started(SignUpSuccessActivity.class);
		JSONObject book = server.store().find("activitybooks", "activitybookid", next.getIntExtra("bookid", 0));
		assertEquals(1, book.optInt("activityid"));
		// This is the same idcard value unpaidBooking seeds, so bookings made by the form and by
		// the helper look alike to the order screens.
		assertEquals("MTEwMTAxMTk5MDAzMDc3ODcw", book.optString("idcard"));
		assertEquals(0, book.optInt("orderstate"));
		// The local sign-up mark for event 1 is set on booking; a cancel later clears it.
		assertTrue(LocalData.isSign(1));

		SignUpSuccessActivity success = launch(next);
		assertEquals("￥200", text(success, R.id.signupsuccess_yufu));
		success.findViewById(R.id.signupsuccess_pay).performClick();
		// The pay button passes the booking id and the formatted total on to the payment screen.
		Bundle pay = started(PayAcivity.class).getExtras();
		assertEquals(book.optInt("activitybookid"), pay.getInt("bookid"));
		assertEquals("￥1280", pay.getString("heji"));
	}

	@Test
	public void freeSignUpCompletesWithoutPaymentAndTakesThePlace() {
		signIn(1);
		// The free event needs neither wx id nor ID card, so the wx row is hidden and both fields
		// stay empty.
		SignUpActivity signUp = launch(signUpIntent(2, "￥0", "￥0", 0, false));
		assertEquals(View.GONE, signUp.findViewById(R.id.signup_wxlayout).getVisibility());
		fill(signUp, "张三", "13800000000", "", "");
		((android.widget.CheckBox) signUp.findViewById(R.id.signup_isread)).setChecked(true);
		signUp.findViewById(R.id.signup_ensure).performClick();
		// A free booking needs no payment, so the screen shows its own success view instead of
		// starting another screen.
		waitUntil(() -> signUp.findViewById(R.id.signup_success).getVisibility() == View.VISIBLE);
		// No screen passes the new booking's id, so it is found by user and event; its orderstate
		// is 1 at once.
		JSONObject book = server.store().rows("activitybooks", b -> b.optInt("reguserid") == 1 && b.optInt("activityid") == 2).get(0);
		assertEquals(1, book.optInt("orderstate"));
		// Advancing the main looper two seconds lets the delayed close run. Afterwards the screen
		// is finishing and has started nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(signUp.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Reopening event 2 shows its single place taken, and a second sign-up is refused with a
		// toast.
		ActivityDetailActivity detail = detail(2);
		assertEquals("还剩0个名额", text(detail, R.id.activity_detail_hascount));
		detail.findViewById(R.id.activity_detail_signup).performClick();
		assertEquals("您已经报过名了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unpaidPaymentOpensPayFailAndLeavesOrderUnpaid() {
		signIn(1);
		// The booking is seeded straight into the store so payment starts from a known unpaid
		// order.
		int bookid = unpaidBooking();
		PayAcivity pay = launch(new Intent(RuntimeEnvironment.getApplication(), PayAcivity.class)
				.putExtra("bookid", bookid).putExtra("heji", "￥1280").putExtra("yufu", "￥200"));
		assertEquals("￥200", text(pay, R.id.pay_yufu));
		((android.view.ViewGroup) pay.findViewById(R.id.pay_radiogroup)).getChildAt(1).performClick();
		pay.findViewById(R.id.pay_ensure).performClick();
		// The charge amount is the 200 prepayment times 100, that is 20000.
		JSONObject charge = payThrough(pay);
		assertEquals(20000, charge.optInt("amount"));
		// The payment screen as run here does not answer success. So the app opens the fail screen
		// with the booking id, channel and event type, and leaves orderstate at 0.
		Bundle fail = started(PayFailActivity.class).getExtras();
		assertEquals(bookid, fail.getInt("orderid"));
		assertEquals("wx", fail.getString("channel"));
		assertEquals(PayFailActivity.TYPE_AC, fail.getInt("type"));
		assertEquals(0, server.store().find("activitybooks", "activitybookid", bookid).optInt("orderstate"));
	}

	@Test
	public void payFailRetriesTheBookingAndPaidOpensPaySuccess() {
		signIn(1);
		int bookid = unpaidBooking();
		PayFailActivity fail = launch(new Intent(RuntimeEnvironment.getApplication(), PayFailActivity.class)
				.putExtra("orderid", bookid).putExtra("channel", "wx").putExtra("type", PayFailActivity.TYPE_AC));
		fail.findViewById(R.id.payfail_pay).performClick();
		payThrough(fail);
		// A retry that again fails keeps the fail screen open.
		assertFalse(fail.isFinishing());

		fail.findViewById(R.id.payfail_pay).performClick();
		// the test answers the payment screen as a paid payment would
		shadowOf(fail).receiveResult(started(WXPayEntryActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("pay_result", "success"));
		// A success answer makes the fail screen open PaySuccessActivity and finish itself.
		PaySuccessActivity success = launch(started(PaySuccessActivity.class));
		assertTrue(fail.isFinishing());
		// The look-booking button opens this booking's detail; the home button returns to
		// MainActivity.
		success.findViewById(R.id.paysuccess_lookbook).performClick();
		assertEquals(bookid, started(UserActivityDetailActivity.class).getIntExtra("activitybookid", 0));
		success.findViewById(R.id.paysuccess_tohome).performClick();
		started(MainActivity.class);
	}

	@Test
	public void meOrdersRowListsBookingsNewestFirst() {
		signIn(1);
		int bookid = unpaidBooking();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MyTabHost) main.findViewById(R.id.main_tabhost)).setCurrent(3);
		waitUntil(() -> main.findViewById(R.id.fragment_mine_listview) != null);
		clickRow((ListView) main.findViewById(R.id.fragment_mine_listview), 1);
		UserActivityListActivity list = launch(started(UserActivityListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.activitylist_listview);
		// User 1 has two orders, the seeded one and one already in the store. The seeded one,
		// created now, is listed first as awaiting payment.
		waitUntil(() -> rows(rows) == 2);
		// Adapter positions include header views, so the first data row is at
		// getHeaderViewsCount().
		View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("待支付", ((TextView) first.findViewById(R.id.item_activity_status_tv)).getText().toString());
		clickRow(rows, 0);
		Intent detail = started(UserActivityDetailActivity.class);
		assertEquals(bookid, detail.getIntExtra("activitybookid", 0));
		assertEquals("￥200", detail.getStringExtra("yufu"));
	}

	@Test
	public void orderDetailShowsBookingAndPayOpensPayment() {
		signIn(1);
		int bookid = unpaidBooking();
		// order() waits for the awaiting-payment status, so the fields below are already filled.
		UserActivityDetailActivity order = order(bookid);
		assertEquals("张三", text(order, R.id.activity_detail_name_tv));
		// The detail shows the ID card as typed, although the store holds the different string
		// seeded by unpaidBooking.
		assertEquals("110101199003077870", text(order, R.id.activity_detail_idcard_tv));
		order.findViewById(R.id.activity_detail_pay_btn).performClick();
		Bundle pay = started(PayAcivity.class).getExtras();
		assertEquals(bookid, pay.getInt("bookid"));
		assertEquals("￥200", pay.getString("yufu"));
	}

	@Test
	public void cancelOrderChangesItsStateAndFreesThePlace() {
		signIn(1);
		int bookid = unpaidBooking();
		// The local mark is set as a paid sign-up would set it, so the test can show that
		// cancelling clears it.
		LocalData.addSign(1);
		UserActivityDetailActivity order = order(bookid);
		order.findViewById(R.id.activity_detail_cancel_btn).performClick();
		// Cancelling sets orderstate 4 on the server and hides the pay button as INVISIBLE, so it
		// keeps its space. It also clears the local mark and gives event 1 back all 30 places.
		waitUntil(() -> "已取消".equals(text(order, R.id.activity_detail_status_tv)));
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, order.findViewById(R.id.activity_detail_pay_btn).getVisibility());
		assertEquals(4, server.store().find("activitybooks", "activitybookid", bookid).optInt("orderstate"));
		assertFalse(LocalData.isSign(1));
		assertEquals("还剩30个名额", text(detail(1), R.id.activity_detail_hascount));
	}

	/**
	 * Inserts an unpaid booking of user 1 for event 1 and returns the id the store assigned;
	 * createdate is now, so it is the newest booking.
	 */
	private int unpaidBooking() {
		JSONObject b = new JSONObject();
		Store.put(b, "activityid", 1);
		Store.put(b, "reguserid", 1);
		Store.put(b, "name", "张三");
		Store.put(b, "phone", "13800000000");
		Store.put(b, "idcard", "MTEwMTAxMTk5MDAzMDc3ODcw");
		Store.put(b, "orderstate", 0);
		Store.put(b, "createdate", System.currentTimeMillis());
		return server.store().insert("activitybooks", "activitybookid", b).optInt("activitybookid");
	}

	/** The sign-up screen as ActivityDetailActivity opens it. */
	private static Intent signUpIntent(int id, String heji, String yufu, double value, boolean need) {
		// One flag fills both needwx and needidcard, since the events used here ask for both or
		// neither.
		return new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class).putExtra("activityid", id)
				.putExtra("heji", heji).putExtra("yufu", yufu).putExtra("value", value)
				.putExtra("needwx", need).putExtra("needidcard", need);
	}

	/**
	 * Opens an event detail and returns once the title has text, that is once its data has loaded.
	 */
	private static ActivityDetailActivity detail(int id) {
		ActivityDetailActivity detail = launch(new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
				.putExtra("activityid", id));
		waitUntil(() -> text(detail, R.id.activity_detail_title).length() > 0);
		return detail;
	}

	/**
	 * Opens the order detail with the extras the order list passes and waits for the
	 * awaiting-payment status, so it only fits unpaid bookings.
	 */
	private static UserActivityDetailActivity order(int bookid) {
		UserActivityDetailActivity order = launch(new Intent(RuntimeEnvironment.getApplication(), UserActivityDetailActivity.class)
				.putExtra("activitybookid", bookid).putExtra("heji", "￥1280").putExtra("yufu", "￥200"));
		waitUntil(() -> "待支付".equals(text(order, R.id.activity_detail_status_tv)));
		return order;
	}

	/** Runs the payment screen the app started by name with the charge, and hands its result back; gives the charge. */
	private static JSONObject payThrough(Activity from) {
		// Building the payment screen from the started intent runs it. Its result code and intent
		// are then delivered to the calling screen as an activity result.
		Intent request = started(WXPayEntryActivity.class);
		WXPayEntryActivity pay = launch(request);
		shadowOf(from).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		try {
			// The charge travels as a JSON string under the payment library's charge key; a parse
			// error is rethrown unchecked so callers need no throws clause.
			return new JSONObject(request.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * All four fields are set on every call, so a value from an earlier check never carries into
	 * the next one.
	 */
	private static void fill(Activity a, String name, String phone, String wx, String idcard) {
		((TextView) a.findViewById(R.id.signup_name)).setText(name);
		((TextView) a.findViewById(R.id.signup_phone)).setText(phone);
		((TextView) a.findViewById(R.id.signup_wx)).setText(wx);
		((TextView) a.findViewById(R.id.signup_idcard)).setText(idcard);
	}

	/**
	 * Taps confirm and compares the latest toast text with the expected message.
	 */
	private static void assertToast(Activity a, String toast) {
		a.findViewById(R.id.signup_ensure).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The adapter count includes header and footer views, so both are taken off to leave the data
	 * rows.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}
}
