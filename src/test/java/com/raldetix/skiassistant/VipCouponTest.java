/*
 * Exercises the vipski coupon, prize, ticket and pickup-booking screens under Robolectric against
 * the stub server store, changing store rows mid-test to steer each server answer. Screens are
 * launched from Intents, and lists are read through their adapters with headers and footers
 * excluded. Dialogs are found as ShadowDialog's latest dialog, which is why most steps wait for a
 * specific dialog class before reading it. Timed behaviour is advanced by idling the main looper
 * for set durations: the 3 s refetch of an unpaid order and the overlay's one-second idle before a
 * submit.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.skiassistant.activity.XuePiaoBookDetailActivity;
import com.raldetix.skiassistant.activity.XuekaDingDanAcitvity;
import com.raldetix.skiassistant.activity.XuepiaoDingdanActivity;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.view.MyProgressDialog;
import com.raldetix.skiassistant.vipski.coupon.activity.UserCouponActivity;
import com.raldetix.skiassistant.vipski.coupon.activity.UserPrizeActivity;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.option.widget.OptionButtonSpace;
import com.raldetix.skiassistant.vipski.ticket.TicketSnowpackActivity;
import com.raldetix.skiassistant.vipski.ticket.activity.TicketPaySuccessPreOrder;
import com.raldetix.skiassistant.vipski.ticket.entity.DateMsg;
import com.raldetix.skiassistant.vipski.ticket.fragment.AppointTicketFragment;
import com.raldetix.skiassistant.widget.AlertDialog;
import com.raldetix.skiassistant.widget.ConfirmDialog;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.Store;

/** vipski coupons redeemed with a code, prizes, the snowpack ticket screen, and booking the pickup day of a paid order. */
public class VipCouponTest extends AppTest {

	/**
	 * Serves as the Context for building Intents to the screens under test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The first row opens the redeem dialog, and three codes are tried in turn: an unknown one, a
	 * used one, and a valid one padded with spaces that is still accepted. Each must produce its
	 * own result text.
	 */
	@Test
	public void couponCodeRefusedWhenWrongOrUsedAndRedeemedIntoANewCoupon() {
		signIn(2);
		UserCouponActivity coupons = launch(new Intent(app, UserCouponActivity.class));
		ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		waitUntil(() -> rows(list) == 1);
		clickRow(list, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("兑换优惠券", text(dialog.findViewById(R.id.tv_title)));
		TextView result = (TextView) dialog.findViewById(R.id.tv_result);
		for (String[] c : new String[][] { { "XUE99", "兑换码错误" }, { "XUE20", "兑换码已使用" }, { " XUE30 ", "兑换成功，获得30元代金券" } }) {
			((EditText) dialog.findViewById(R.id.et_input)).setText(c[0]);
			dialog.findViewById(R.id.tbn_sure).performClick();
			waitUntil(() -> c[1].equals(result.getText().toString()));
		}
		// Only the last result's colour is checked, and it is the successful one.
		assertEquals(app.getResources().getColor(R.color.blue_text), result.getCurrentTextColor());
		// A redeemed code adds a second row without the screen being reopened, and the new row's
		// title names the coupon's amount.
		waitUntil(() -> rows(list) == 2);
		assertEquals("30元代金券", text(rowView(list, 1).findViewById(R.id.item_coupons_title)));
	}

	@Test
	public void prizesListedAndAWaitingOneClaimedAtTheShopUnlessItExpired() {
		signIn(1);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new OptionButtonSpace(host).findViewById(R.id.btn_prize_card).performClick();
		UserPrizeActivity prizes = launch(nextStarted());
		ListView list = (ListView) prizes.findViewById(R.id.xuechanglist_listview);
		waitUntil(() -> rows(list) == 3);
		assertEquals("待领取 已领取 已过期", state(list, 0) + " " + state(list, 1) + " " + state(list, 2));
		clickRow(list, 1);
		clickRow(list, 2);
		assertNull(ShadowDialog.getLatestDialog());

		// The end date is saved so it can be pushed into the past for the expiry refusal and then
		// restored for the real claim. This shows expiry is checked on the server at claim time,
		// not from the list's earlier state.
		JSONObject prize = server.store().find("userprizes", "userprizeid", 1);
		long end = prize.optLong("enddate");
		clickRow(list, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("领取地点：南山滑雪场 南山雪具店", text(dialog.findViewById(R.id.prize_place)));
		Store.put(prize, "enddate", System.currentTimeMillis() - 1000);
		dialog.findViewById(R.id.prize_receive).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("奖品已过期", text(ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg_tv)));

		Store.put(prize, "enddate", end);
		dialog.findViewById(R.id.prize_receive).performClick();
		waitUntil(() -> "已领取".equals(state(list, 0)));
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// The store records the claim as getstate 1.
		assertEquals(1, prize.optInt("getstate"));
	}

	@Test
	public void snowpackTicketsAndCardsBookWithThePlaceIdOnceSignedIn() {
		TicketSnowpackActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), 1);
		TicketSnowpackActivity place = launch(nextStarted());
		ListView list = (ListView) place.findViewById(R.id.ticket_content_list);
		waitUntil(() -> rows(list) == 2);
		assertEquals("南山滑雪场", text(place.findViewById(R.id.tv_snowpackName)));
		assertEquals("¥280", text(book(list, 0).findViewById(R.id.xuepiao_detail_price)));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn(1);
		book(list, 0);
		XuepiaoDingdanActivity ticket = launch(nextStarted());
		waitUntil(() -> "3张可用".equals(text(ticket.findViewById(R.id.xuepiao_free))));
		place.findViewById(R.id.btn_right).performClick();
		assertEquals(1, rows(list));
		book(list, 0);
		XuekaDingDanAcitvity card = launch(nextStarted());
		waitUntil(() -> "4张可用".equals(text(card.findViewById(R.id.xueka_free))));
		assertEquals("南山滑雪场游客中心1号窗口", text(card.findViewById(R.id.xueka_address_tv)));
	}

	@Test
	public void paidOrderAsksForAPickupDayAndBooksIt() {
		signIn(1);
		TicketPaySuccessPreOrder paid = launch(new Intent(app, TicketPaySuccessPreOrder.class).putExtra("orderid", 3));
		waitUntil(() -> paid.findViewById(R.id.preorder_view).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, paid.findViewById(R.id.code_view).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.img_luckyMoney).getVisibility());
		paid.findViewById(R.id.btn_preorder).performClick();
		assertEquals("请选择出票时间", ShadowToast.getTextOfLatestToast());

		paid.findViewById(R.id.btn_select_time).performClick();
		// Index 1 picks tomorrow. Its stamp drives the label format, the expected confirm message
		// and the stored time string, so no dates are hard-coded.
		long tomorrow = pickDay(paid.getWindow().getDecorView(), 1);
		assertEquals(TimeUtil.getFormatTime(tomorrow, "MM月dd日 EEEE"), text(paid.findViewById(R.id.tv_preorder_time)));
		paid.findViewById(R.id.btn_preorder).performClick();
		Dialog done = confirm("预约成功，请于" + TimeUtil.getFormatTime(tomorrow, "MM月dd日") + "到万龙滑雪场雪具大厅服务台取票");
		assertEquals(TimeUtil.getUpTime(tomorrow), server.store().find("ticketorders", "ticketorderid", 3).optString("time"));
		// Confirming opens the detail screen for the same order id and finishes this screen.
		done.findViewById(R.id.confirm_right_tv).performClick();
		Intent detail = nextStarted();
		assertEquals(XuePiaoBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("orderid", 0));
		assertTrue(paid.isFinishing());
	}

	@Test
	public void unpaidOrderIsFetchedAgainUntilPaidThenShowsItsCodeAndRedPacket() {
		signIn(1);
		JSONObject order = server.store().find("ticketorders", "ticketorderid", 1);
		Store.put(order, "orderstate", 0);
		TicketPaySuccessPreOrder paid = launch(new Intent(app, TicketPaySuccessPreOrder.class).putExtra("orderid", 1));
		retry();
		retry();
		waiting();
		Store.put(order, "orderstate", 3);
		retry();
		waitUntil(() -> paid.findViewById(R.id.code_view).getVisibility() == View.VISIBLE);
		assertEquals("00010001,00010002", text(paid.findViewById(R.id.tv_paysuccess_code)));
		paid.findViewById(R.id.lucky_prize).performClick();
		Dialog lucky = ShadowDialog.getLatestDialog();
		assertEquals("恭喜获得5个滑雪红包，分享给好友一起领取吧！", text(lucky.findViewById(R.id.lucky_money_count)));
		lucky.findViewById(R.id.lucky_money_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_share_wechat).performClick();
		// The shared target is the store's lucky-money share url with the order id and platform
		// appended as query parameters.
		BaseShareContent shared = (BaseShareContent) UMServiceFactory.getUMSocialService("com.umeng.share").getLastMedia();
		assertEquals(server.store().table("luckymoney").optJSONObject(0).optString("shareurl") + "?ticketorderid=1&source=android",
				shared.getTargetUrl());

		// Order 2 stays unpaid through three retries and ends in an alert saying payment is still
		// being confirmed.
		launch(new Intent(app, TicketPaySuccessPreOrder.class).putExtra("orderid", 2));
		retry();
		retry();
		retry();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals("订单支付确认中，请稍候", text(ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg_tv)));
	}

	@Test
	public void appointOverlayBooksThePickupDayOnceAndTellsItsListener() {
		signIn(1);
		// An empty time marks the order as not yet booked, so the first submit succeeds.
		Store.put(server.store().find("ticketorders", "ticketorderid", 1), "time", "");
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = screen.get();
		boolean[] told = new boolean[1];
		AppointTicketFragment first = appoint(host, "请在雪场开门前取票");
		first.setDismissListener(() -> told[0] = true);
		View overlay = host.getWindow().getDecorView();
		assertEquals("请在雪场开门前取票", text(overlay.findViewById(R.id.appint_ticket_tv_detail)));
		overlay.findViewById(R.id.preorder_view).performClick();
		long day = pickDay(overlay, 2);
		overlay.findViewById(R.id.appint_ticket_btn_success).performClick();
		confirm("预约成功，请于" + TimeUtil.getFormatTime(day, "MM月dd日") + "到南山滑雪场游客中心1号窗口取票")
				.findViewById(R.id.confirm_right_tv).performClick();
		assertTrue(told[0]);
		assertEquals(TimeUtil.getUpTime(day), server.store().find("ticketorders", "ticketorderid", 1).optString("time"));

		appoint(host, null);
		// The one-second idle comes before the submit so the new overlay is ready to take the
		// click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		overlay.findViewById(R.id.appint_ticket_btn_success).performClick();
		confirm("该订单已预约出票");

		View submit = submitAgain(host);
		host.getSupportFragmentManager().popBackStackImmediate();// Back before the reply
		// The button must be clickable again even though its overlay was removed before the server
		// answered.
		waitUntil(submit::isClickable);

		submit = submitAgain(host);
		screen.pause().saveInstanceState(new Bundle()).stop();// the app goes to the background
		waitUntil(submit::isClickable);
		// The reply handled while stopped still shows its confirm dialog.
		confirm("该订单已预约出票");
		screen.start().resume();
		assertEquals(0, host.getSupportFragmentManager().getBackStackEntryCount());
	}

	/** Opens the overlay again (the last one gone) and submits it; answers its submit button. */
	private View submitAgain(FragmentActivity host) {
		appoint(host, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View submit = host.getWindow().getDecorView().findViewById(R.id.appint_ticket_btn_success);
		submit.performClick();
		return submit;
	}

	/**
	 * Always targets order 1. msg becomes the DateMsg getmsg text shown in the detail line, and
	 * null is passed where that text is not checked. Idling after show lets the dialog fragment
	 * attach its views to the window.
	 */
	private AppointTicketFragment appoint(FragmentActivity host, String msg) {
		DateMsg data = new DateMsg();
		data.setGetmsg(msg);
		Bundle args = new Bundle();
		args.putInt("orderid", 1);
		args.putSerializable("data", data);
		AppointTicketFragment fragment = new AppointTicketFragment();
		fragment.setArguments(args);
		fragment.show(host.getSupportFragmentManager(), "appoint");
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/** Taps a row of the ticket screen and books it in the dialog that opens; answers the dialog. */
	private static Dialog book(ListView list, int row) {
		clickRow(list, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.xuepiao_detail_book).performClick();
		return dialog;
	}

	/** Picks a day (0 today) in the open pickup-day picker; answers the stamp the screen keeps on its time view. */
	private static long pickDay(View screen, int index) {
		// The picker's content holds the day list as its first child, and performItemClick with
		// position index selects that day.
		ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ListView) content.getChildAt(0)).performItemClick(null, index, 0);
		return (Long) screen.findViewById(R.id.tv_preorder_time).getTag();
	}

	/** Waits for the confirm dialog with the message; answers it. */
	private static Dialog confirm(String msg) {
		// Waiting on the class keeps an earlier loading or picker dialog from being read in its
		// place.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(msg, text(dialog.findViewById(R.id.confirm_msg_tv)));
		return dialog;
	}

	/** Waits for the loading shown while an unpaid order waits for its next fetch. */
	private static void waiting() {
		// A dismissed progress dialog from an earlier fetch can still be the latest dialog, so
		// only a showing one counts.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MyProgressDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	/** Lets the 3 s before the next fetch pass. */
	private static void retry() {
		// Waiting for the loading first ties each 3 s step to a fetch that is under way, so
		// retries count fetches rather than elapsed time.
		waiting();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static String state(ListView list, int row) {
		return text(rowView(list, row).findViewById(R.id.item_prize_state));
	}

	/**
	 * Header and footer views are subtracted so only data rows count. A list with no adapter yet
	 * counts as zero, which lets waitUntil poll before the first reply.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Casts without a check, so it is only for views that are TextViews.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
