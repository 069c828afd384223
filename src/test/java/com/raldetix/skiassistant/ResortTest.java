/*
 * Drives the resort part of the app. It covers the home icon's resort list, sorted by sales or by
 * distance and narrowed by city, and a resort's ticket and card tabs, intro, map and call. It also
 * covers ticket and card orders with coupons, date, delivery address and payment, and the Me tab's
 * orders, coupons and addresses. Each test seeds or edits rows in the test server's store,
 * launches screens from the intents the previous screen started, and waits for loads before
 * reading views. Helpers reach screens as a user would, hand sub-screen results back through
 * receiveResult, and fill forms; click sets the shadow's current focus before each tap.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.skiassistant.activity.CouponActivity;
import com.raldetix.skiassistant.activity.EditAddressActivity;
import com.raldetix.skiassistant.activity.LoginPhoneActivity;
import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.activity.PayFailActivity;
import com.raldetix.skiassistant.activity.PaySuccessKdActivity;
import com.raldetix.skiassistant.activity.PaySuccessMaActivity;
import com.raldetix.skiassistant.activity.PaySuccessZqActivity;
import com.raldetix.skiassistant.activity.SelectAddressActivity;
import com.raldetix.skiassistant.activity.UserAddressActivity;
import com.raldetix.skiassistant.vipski.coupon.activity.UserCouponActivity;
import com.raldetix.skiassistant.activity.UserPiaoKaListActivity;
import com.raldetix.skiassistant.activity.XueChangActivity;
import com.raldetix.skiassistant.activity.XueChangDetailActivity;
import com.raldetix.skiassistant.activity.XueChangListActivity;
import com.raldetix.skiassistant.activity.XueKaBookDetailKdActivity;
import com.raldetix.skiassistant.activity.XueKaBookDetailZqActivity;
import com.raldetix.skiassistant.activity.XuePiaoBookDetailActivity;
import com.raldetix.skiassistant.activity.XuekaDingDanAcitvity;
import com.raldetix.skiassistant.activity.XuepiaoDingdanActivity;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.widget.MyTabHost;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/** Resorts, ticket and card orders, coupons, order details and delivery addresses. */
public class ResortTest extends AppTest {

	/**
	 * Context for the intents the tests build directly.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeIconListsResortsOfACityBySalesOrByDistanceFromHere() {
		// A paid order of 3 tickets for place 2 raises that resort's sales, so the list ordered by
		// sales puts it first.
		JSONObject sold = Store.put(Store.put(Store.put(new JSONObject(), "placeid", 2), "num", 3), "orderstate", 1);
		server.store().insert("ticketorders", "ticketorderid", sold);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The simulated position has the same coordinates as the map of place 1, so place 1 reads
		// <1km and the other resort 44km.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(40.3269);
		here.setLongitude(116.8567);
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		View icon = main.findViewById(R.id.fragment_main_item2);
		// The icons are filled after setup, so the test waits for the second item's label before
		// tapping it.
		waitUntil(() -> "雪场".equals(text(icon, R.id.itemmain_title)));
		icon.performClick();
		XueChangListActivity resorts = launch(nextStarted());
		ListView list = (ListView) resorts.findViewById(R.id.xuechanglist_listview);
		waitUntil(() -> rows(list) == 2);
		assertEquals("军都山滑雪场", rowText(list, 0, R.id.item_xuechang_name));
		// Switching to distance order puts place 1 first.
		click(resorts, R.id.xuechanglist_dis);
		assertEquals("南山滑雪场", rowText(list, 0, R.id.item_xuechang_name));
		assertEquals("<1km", rowText(list, 0, R.id.item_xuechang_dis));
		assertEquals("44km", rowText(list, 1, R.id.item_xuechang_dis));
		clickRow(list, 0);
		assertEquals(1, nextStarted().getIntExtra("placeid", 0));

		// The city picker's row 1 narrows the list to that city's one resort and closes the
		// picker.
		click(resorts, R.id.xuechanglist_loc);
		clickRow((ListView) resorts.findViewById(R.id.xuechanglist_cities), 1);
		waitUntil(() -> rows(list) == 1);
		assertEquals("万龙滑雪场", rowText(list, 0, R.id.item_xuechang_name));
		assertEquals(View.GONE, resorts.findViewById(R.id.xuechanglist_citiy_layout).getVisibility());
	}

	@Test
	public void resortShowsTicketAndCardTabsAndBooksOnlyWhenSignedIn() {
		XueChangActivity resort = resort(2);
		ListView list = (ListView) resort.findViewById(R.id.xuechang_listview);
		// Place 2 has no cards, so the card tab shows the no-data view; going back to the ticket
		// tab hides it.
		click(resort, R.id.xuechang_ka);
		assertEquals(View.VISIBLE, resort.findViewById(R.id.nodata).getVisibility());
		assertEquals("暂无雪卡数据", text(resort, R.id.nodata_text));
		click(resort, R.id.xuechang_piao);
		assertEquals(View.GONE, resort.findViewById(R.id.nodata).getVisibility());
		// A ticket row opens an inline detail panel with its price; booking from it while signed
		// out opens the login screen.
		clickRow(list, 0);
		assertEquals(View.VISIBLE, resort.findViewById(R.id.xuepiao_detail).getVisibility());
		assertEquals("220", text(resort, R.id.xuepiao_detail_price));
		click(resort, R.id.xuepiao_detail_book);
		assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn(1);
		// Once signed in, the same button opens the ticket order with the resort name and closes
		// the panel.
		click(resort, R.id.xuepiao_detail_book);
		Intent order = nextStarted();
		assertEquals(XuepiaoDingdanActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("军都山滑雪场", order.getStringExtra("name"));
		assertEquals(View.GONE, resort.findViewById(R.id.xuepiao_detail).getVisibility());
	}

	@Test
	public void resortIntroOpensMapAtTheAddressAndAsksBeforeCalling() {
		XueChangActivity resort = resort(1);
		click(resort, R.id.xuechang_introduce);
		XueChangDetailActivity detail = launch(nextStarted());
		assertEquals("北京市密云区河南寨镇圣水头村", text(detail, R.id.xuechangdetail_address));
		// The address row opens the map with the resort's latitude and longitude, and the map
		// shows its name.
		click(detail, R.id.xuechangdetail_addlay);
		Intent map = nextStarted();
		assertEquals(40.3269, map.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.8567, map.getDoubleExtra("lng", 0), 1e-9);
		assertEquals("南山滑雪场", text(launch(map), R.id.map_name));

		// The phone row asks first; only the positive button starts ACTION_CALL with the resort's
		// number.
		click(detail, R.id.xuechangdetail_tellay);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打该电话？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-60000001", call.getDataString());
	}

	@Test
	public void ticketOrderCoveredByACouponShowsItsCodesAndUsesTheCoupon() {
		signIn(1);
		// book opens ticket row 0 of place 1; user 1 has three coupons usable for it, shown once
		// they have loaded.
		XuepiaoDingdanActivity order = launch(book(1, R.id.xuechang_piao, 0));
		waitUntil(() -> "3张可用".equals(text(order, R.id.xuepiao_free)));
		// Coupon row 2 is a 300 coupon that covers the whole ticket, so the amount to pay is 0;
		// the picker also reports two unusable coupons.
		CouponActivity coupons = pickCoupon(order, R.id.xuepiao_free_li, 2);
		assertEquals("不可用优惠券(2)", text(coupons, R.id.coupon_unuseless));
		assertEquals("300元代金券", text(order, R.id.xuepiao_free));
		assertEquals("实付:¥0", text(order, R.id.xuepiao_price));
		pickDate(order);
		// With nothing to pay, the order completes without a payment screen and opens the code
		// screen directly.
		click(order, R.id.xuepiao_pay);
		PaySuccessMaActivity done = launch(nextStarted());
		// Coupon 4 is now linked to the new order. The pickup code is the order id as four digits
		// followed by 0001, so order 7 gives 00070001.
		int id = server.store().find("usercoupons", "usercouponid", 4).optInt("ticketorderid");
		String code = String.format("%04d0001", id);
		assertEquals(code, text(done, R.id.pay_success_ma));
		click(done, R.id.pay_success_books);
		XuePiaoBookDetailActivity detail = launch(nextStarted());
		// The detail lists each pickup code followed by a newline.
		waitUntil(() -> (code + "\n").equals(text(detail, R.id.xuepiao_qupiaoma)));
		assertEquals("￥0", text(detail, R.id.xuepiao_shifu));

		// A second order offers one coupon fewer, since coupon 4 is now used.
		XuepiaoDingdanActivity again = launch(book(1, R.id.xuechang_piao, 0));
		waitUntil(() -> "2张可用".equals(text(again, R.id.xuepiao_free)));
	}

	@Test
	public void ticketOrderChecksPhoneAndDateAndShowsTheServersRefusal() {
		signIn(1);
		XuepiaoDingdanActivity order = launch(book(2, R.id.xuechang_piao, 0));
		((EditText) order.findViewById(R.id.xuepiao_phone)).setText("1380000");
		click(order, R.id.xuepiao_pay);
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.xuepiao_phone)).setText("13800000000");
		click(order, R.id.xuepiao_pay);
		assertEquals("还未选择取票时间", ShadowToast.getTextOfLatestToast());

		pickDate(order);
		// With the server unreachable the button must stay usable. Then ticket 4 is deleted from
		// the store so the server refuses the order, and the app shows the reason in its own
		// AlertDialog widget.
		failedRequestLeavesClickable(order, R.id.xuepiao_pay);
		server.store().delete("tickets", t -> t.optInt("ticketid") == 4);
		click(order, R.id.xuepiao_pay);
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof com.raldetix.skiassistant.widget.AlertDialog);
		assertEquals("该票已下架", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg_tv)).getText().toString());
	}

	@Test
	public void paidTicketOrderStaysUnpaidAndRetriesFromThePayFailScreen() {
		signIn(1);
		XuepiaoDingdanActivity order = launch(book(2, R.id.xuechang_piao, 0));
		// The add button raises the count to 2, so 2 × 220 gives 440.
		click(order, R.id.selectnumber_add);
		assertEquals("实付:¥440", text(order, R.id.xuepiao_price));
		pickDate(order);
		click(order, R.id.xuepiao_pay);
		// The payment screen does not answer success. The fail screen opens with TYPE_MA, the
		// order stays unpaid with realamount 440, and the order screen stays open.
		pay(order);
		Intent fail = nextStarted();
		assertEquals(PayFailActivity.class.getName(), fail.getComponent().getClassName());
		assertEquals(PayFailActivity.TYPE_MA, fail.getIntExtra("type", -1));
		JSONObject placed = server.store().find("ticketorders", "ticketorderid", fail.getIntExtra("orderid", 0));
		assertEquals(0, placed.optInt("orderstate"));
		assertEquals(440, placed.optInt("realamount"));
		assertFalse(order.isFinishing());

		// A retry with the same outcome starts nothing and leaves the fail screen open.
		PayFailActivity retry = launch(fail);
		click(retry, R.id.payfail_pay);
		pay(retry);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(retry.isFinishing());
	}

	@Test
	public void cardOrderByExpressToAChosenAddressCoveredByACoupon() {
		signIn(1);
		XuekaDingDanAcitvity order = launch(book(1, R.id.xuechang_ka, 0));
		// Pickup at the shop is the default and shows the resort's window address.
		assertEquals("南山滑雪场游客中心1号窗口", text(order, R.id.xueka_address_tv));
		View express = ((ViewGroup) order.findViewById(R.id.xueka_group)).getChildAt(1);
		// Express is tapped again on each poll until user 1's default address has loaded and its
		// receiver shows.
		waitUntil(() -> express.performClick() && "张三".equals(text(order, R.id.xueka_address_name_tv)));
		click(order, R.id.xueka_address_li);
		// The selection screen receives the current address id so it can mark that row as chosen.
		Intent select = nextStarted();
		assertEquals(1, select.getIntExtra("selectid", 0));
		SelectAddressActivity addresses = launch(select);
		ListView list = (ListView) addresses.findViewById(R.id.selectaddress_listview);
		waitUntil(() -> rows(list) == 2);
		assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.item_address_choose).getVisibility());
		// Row 1 picks the second address. Its result goes back to the order, which shows it and
		// later stores its receiver and county code.
		clickRow(list, 1);
		shadowOf(order).receiveResult(select, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("河北省张家口市崇礼区太子城路1号", text(order, R.id.xueka_address_tv));
		fillBuyer(order, "张三", "110108199001011231");
		// Coupon row 3 covers the card, so pay completes at once with orderstate 1 and opens the
		// express success screen.
		pickCoupon(order, R.id.xueka_free_li, 3);
		assertEquals("实付：¥0", text(order, R.id.xueka_price));
		click(order, R.id.xueka_pay);
		PaySuccessKdActivity done = launch(nextStarted());
		JSONObject placed = server.store().find("ticketorders", "ticketorderid", done.getIntent().getIntExtra("orderid", 0));
		assertEquals("李四", placed.optString("receivername"));
		assertEquals("130709", placed.optString("countycode"));
		assertEquals(1, placed.optInt("orderstate"));
		click(done, R.id.pay_success_books);
		assertEquals(XueKaBookDetailKdActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void cardPickedUpAtTheShopShowsWhereToGetIt() {
		signIn(1);
		XuekaDingDanAcitvity order = launch(book(1, R.id.xuechang_ka, 0));
		fillBuyer(order, "张三", "110108199001011231");
		pickCoupon(order, R.id.xueka_free_li, 3);
		// After a failed request the button stays clickable, and a second tap completes the pickup
		// order.
		failedRequestLeavesClickable(order, R.id.xueka_pay);
		click(order, R.id.xueka_pay);
		PaySuccessZqActivity done = launch(nextStarted());
		// The pickup success screen shows where to collect the card and the phone number to call.
		assertEquals("南山滑雪场游客中心1号窗口", text(done, R.id.pay_success_address));
		assertEquals("010-60000001", text(done, R.id.pay_success_tel));
		click(done, R.id.pay_success_books);
		assertEquals(XueKaBookDetailZqActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void cardOrderChecksBuyerAndAddressAndAddsAFirstAddress() {
		// User 3 has no saved address, so express delivery reaches the last check.
		signIn(3);
		XuekaDingDanAcitvity order = launch(book(1, R.id.xuechang_ka, 0));
		// Pay checks name, then ID card, where …1232 is refused and …1231 passes, then phone, then
		// address.
		click(order, R.id.xueka_pay);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		fillBuyer(order, "李娜", "110108199001011232");
		click(order, R.id.xueka_pay);
		assertEquals("身份证号格式错误", ShadowToast.getTextOfLatestToast());
		fillBuyer(order, "李娜", "110108199001011231");
		((EditText) order.findViewById(R.id.xueka_phone)).setText("");
		click(order, R.id.xueka_pay);
		assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.xueka_phone)).setText("13900000003");
		((ViewGroup) order.findViewById(R.id.xueka_group)).getChildAt(1).performClick();
		click(order, R.id.xueka_pay);
		assertEquals("收货地址为空", ShadowToast.getTextOfLatestToast());

		// With no address the add row opens the editor, whose save button reads 保存并使用. The saved
		// address is handed back and shown with its region before the street.
		click(order, R.id.xueka_address_add_li);
		Intent add = nextStarted();
		EditAddressActivity edit = launch(add);
		assertEquals("保存并使用", text(edit, R.id.editaddress_save));
		fillAddress(edit, "李娜", "13900000003", "东城区1号");
		shadowOf(order).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("北京市东城区东城区1号", text(order, R.id.xueka_address_tv));
	}

	@Test
	public void meTabCouponsShowUsableAndHistory() {
		signIn(1);
		// Linking coupon 1 to order 1 marks it used, which moves it from the usable list to
		// history.
		Store.put(server.store().find("usercoupons", "usercouponid", 1), "ticketorderid", 1);
		UserCouponActivity coupons = launch(meRow(4));
		ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		waitUntil(() -> rows(list) == 3);
		assertEquals("南山50元代金券", rowText(list, 0, R.id.item_coupons_title));
		// The history button swaps both the list and its own label. The stamps tell a used coupon
		// from an expired one by the drawable resource they were made from.
		click(coupons, R.id.coupon_unuseless);
		assertEquals("历史优惠券", text(coupons, R.id.coupon_unuseless));
		assertEquals(2, rows(list));
		assertEquals(R.drawable.coupon_img_use, stamp(list, 0));
		assertEquals(R.drawable.coupon_img_expired, stamp(list, 1));
	}

	@Test
	public void meTabOrdersOpenTheirDetailsWithCodesAndServiceCall() {
		signIn(1);
		// Me row 0 opens the card and ticket orders. The three rows open the express card detail,
		// the pickup card detail and the ticket detail of order 1.
		UserPiaoKaListActivity mine = launch(meRow(0));
		ListView list = (ListView) mine.findViewById(R.id.activitylist_listview);
		waitUntil(() -> rows(list) == 3);
		clickRow(list, 0);
		assertEquals(XueKaBookDetailKdActivity.class.getName(), nextStarted().getComponent().getClassName());
		clickRow(list, 1);
		assertEquals(XueKaBookDetailZqActivity.class.getName(), nextStarted().getComponent().getClassName());
		clickRow(list, 2);
		Intent ticket = nextStarted();
		assertEquals(1, ticket.getIntExtra("orderid", 0));

		XuePiaoBookDetailActivity detail = launch(ticket);
		// Order 1 has two codes, one per ticket, in the same order-id-plus-sequence form as the
		// covered order.
		waitUntil(() -> "00010001\n00010002\n".equals(text(detail, R.id.xuepiao_qupiaoma)));
		assertEquals("未兑换", text(detail, R.id.xuepiao_orderstatus));
		assertEquals("￥560", text(detail, R.id.xuepiao_shifu));
		// The service row asks before calling the service number.
		click(detail, R.id.lxkf);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否拨打客服电话？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("tel:400-800-6688", nextStarted().getDataString());
	}

	@Test
	public void myOrdersShowNoDataUntilAnOrderIsThereAndReloadOnReturn() {
		signIn(2);
		// The controller is kept so the screen can be paused and resumed; user 2 has no orders, so
		// the no-data view replaces the list.
		ActivityController<UserPiaoKaListActivity> screen = Robolectric.buildActivity(UserPiaoKaListActivity.class, meRow(0)).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.activitylist_listview);
		waitUntil(() -> screen.get().findViewById(R.id.activitylist_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// Giving order 1 to user 2 and resuming makes the screen reload and show one row.
		Store.put(server.store().find("ticketorders", "ticketorderid", 1), "reguserid", 2);
		screen.pause().resume();
		waitUntil(() -> list.getVisibility() == View.VISIBLE && rows(list) == 1);
		assertEquals(View.GONE, screen.get().findViewById(R.id.activitylist_nodata).getVisibility());
	}

	@Test
	public void unpaidCardOrderDetailPaysAgainAndPaidOneShowsTheShop() {
		signIn(1);
		// Order 2 is unpaid, so its express detail offers pay, which ends on the fail screen with
		// TYPE_KD and the wx channel.
		XueKaBookDetailKdActivity kd = launch(new Intent(app, XueKaBookDetailKdActivity.class).putExtra("orderid", 2));
		waitUntil(() -> "待支付".equals(text(kd, R.id.xueka_orderstatus)));
		assertEquals("张三", text(kd, R.id.xueka_shouhuoren));
		assertEquals("北京市海淀区中关村大街1号", text(kd, R.id.xueka_dizhi));
		assertEquals("110108199001011231", text(kd, R.id.xueka_idcard));
		assertEquals(View.VISIBLE, kd.findViewById(R.id.pay).getVisibility());
		click(kd, R.id.pay);
		pay(kd);
		Intent fail = nextStarted();
		assertEquals(PayFailActivity.TYPE_KD, fail.getIntExtra("type", -1));
		assertEquals("wx", fail.getStringExtra("channel"));

		// Order 3 is paid and picked up at the shop, so its detail shows the shop and hides pay.
		XueKaBookDetailZqActivity zq = launch(new Intent(app, XueKaBookDetailZqActivity.class).putExtra("orderid", 3));
		waitUntil(() -> "已支付".equals(text(zq, R.id.xueka_orderstatus)));
		assertEquals("万龙滑雪场雪具大厅服务台", text(zq, R.id.xueka_dizhi));
		assertEquals("0313-6000003", text(zq, R.id.xueka_kefu));
		assertEquals("￥5800", text(zq, R.id.xueka_shifu));
		assertEquals(View.GONE, zq.findViewById(R.id.pay).getVisibility());

		// Order 2 opened in the pickup layout still offers pay, and a failed request leaves that
		// button clickable.
		XueKaBookDetailZqActivity unpaid = launch(new Intent(app, XueKaBookDetailZqActivity.class).putExtra("orderid", 2));
		waitUntil(() -> "待支付".equals(text(unpaid, R.id.xueka_orderstatus)));
		failedRequestLeavesClickable(unpaid, R.id.pay);
	}

	/** Taps the button while the server cannot be reached; the button can be tapped again. */
	private static void failedRequestLeavesClickable(Activity screen, int button) {
		// Points the server URL at a path below the live one so the request fails. It waits for
		// the failure toast, then restores the URL before asserting.
		String live = AppConfig.SERVER_URL;
		AppConfig.SERVER_URL = live + "gone/";
		click(screen, button);
		waitUntil(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		AppConfig.SERVER_URL = live;
		assertTrue(screen.findViewById(button).isClickable());
	}

	@Test
	public void meTabAddressesAreAddedWithRegionWheelsAndDeletedBySwipe() {
		signIn(1);
		UserAddressActivity mine = launch(meRow(5));
		ListView list = (ListView) mine.findViewById(R.id.myaddress_listview);
		waitUntil(() -> rows(list) == 2);
		click(mine, R.id.useraddress_add);
		Intent add = nextStarted();
		EditAddressActivity edit = launch(add);
		((WheelView) edit.findViewById(R.id.address_edit_wheel1)).setCurrentItem(1);
		((WheelView) edit.findViewById(R.id.address_edit_wheel2)).setCurrentItem(1);
		((WheelView) edit.findViewById(R.id.address_edit_wheel3)).setCurrentItem(2);
		fillAddress(edit, "王五", "13700000000", "太舞小镇");
		assertEquals("河北省张家口市崇礼区", text(edit, R.id.editaddress_loc));
		// Saving a new address shows a success toast and stores the county code of the chosen
		// region.
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = server.store().find("addresses", "name", "王五");
		assertEquals("130709", saved.optString("countycode"));
		// Handing the editor's result back makes the address list reload, with the new address as
		// its last row.
		shadowOf(mine).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitUntil(() -> rows(list) == 3);
		assertEquals("王五", rowText(list, 2, R.id.item_useraddress_name));

		// The first child of the row's first child is the action the swipe uncovers; tapping it
		// deletes address 1 on the server.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		waitUntil(() -> rows(list) == 2);
		assertNull(server.store().find("addresses", "useraddressid", 1));
	}

	@Test
	public void editAddressChecksItsFieldsAndKeepsTheRegionCode() {
		signIn(1);
		UserAddressActivity mine = launch(meRow(5));
		ListView list = (ListView) mine.findViewById(R.id.myaddress_listview);
		waitUntil(() -> rows(list) == 2);
		clickRow(list, 1);
		EditAddressActivity edit = launch(nextStarted());
		assertEquals("李四", text(edit, R.id.editaddress_name));
		// Each check sets all three fields, taps save and expects the toast for the one invalid
		// field, in the order name, phone, address.
		String[][] checks = { { "", "13900000004", "太子城路1号", "姓名不能为空" },
				{ "李四", "1390000", "太子城路1号", "手机号格式错误" }, { "李四", "13900000004", "", "地址不能为空" } };
		for (String[] c : checks) {
			setFields(edit, c[0], c[1], c[2]);
			click(edit, R.id.editaddress_save);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Valid edits save and finish the editor, and the stored county code stays that of the
		// existing address.
		setFields(edit, "李四四", "13900000004", "太子城路2号");
		click(edit, R.id.editaddress_save);
		waitUntil(edit::isFinishing);
		JSONObject saved = server.store().find("addresses", "useraddressid", 2);
		assertEquals("李四四", saved.optString("name"));
		assertEquals("130709", saved.optString("countycode"));

		// An editor opened without an address has no region yet, and save refuses it before
		// anything is sent.
		EditAddressActivity blank = launch(new Intent(app, EditAddressActivity.class));
		setFields(blank, "王五", "13700000000", "太舞小镇");
		click(blank, R.id.editaddress_save);
		assertEquals("地区不能为空", ShadowToast.getTextOfLatestToast());
	}

	/** The resort screen as its list opens it, once its tickets have loaded. */
	private XueChangActivity resort(int placeid) {
		// The resort name is set once the place has loaded, so a non-empty name means the screen
		// is ready.
		XueChangActivity resort = launch(new Intent(app, XueChangActivity.class).putExtra("placeid", placeid));
		waitUntil(() -> !text(resort, R.id.xuechang_name).isEmpty());
		return resort;
	}

	/** The order screen the resort's book button opens for a row of a tab (signed in). */
	private Intent book(int placeid, int tab, int row) {
		// A fresh resort screen is built on each call, and the chosen tab is clicked before its
		// row.
		XueChangActivity resort = resort(placeid);
		click(resort, tab);
		clickRow((ListView) resort.findViewById(R.id.xuechang_listview), row);
		click(resort, R.id.xuepiao_detail_book);
		return nextStarted();
	}

	/** Opens the coupon picker from the order screen, picks a usable row and hands it back. */
	private CouponActivity pickCoupon(Activity order, int couponRow, int row) {
		// The row index counts only the rows the picker lists as usable.
		order.findViewById(couponRow).performClick();
		Intent pick = nextStarted();
		CouponActivity coupons = launch(pick);
		ListView list = (ListView) coupons.findViewById(R.id.coupon_listview);
		waitUntil(() -> rows(list) > row);
		clickRow(list, row);
		shadowOf(order).receiveResult(pick, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		return coupons;
	}

	private static void pickDate(Activity order) {
		// Opens the date picker and confirms its preselected date with the right-hand button.
		click(order, R.id.xuepiao_time_li);
		click(order, R.id.right_tv);
	}

	/** Runs the payment stand-in the screen started and hands its answer back. */
	private static void pay(Activity from) {
		// Checks that the started screen is the payment screen before running it, then delivers
		// its result code and intent to the caller.
		Intent charge = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), charge.getComponent().getClassName());
		Activity payment = Robolectric.buildActivity(WXPayEntryActivity.class, charge).setup().get();
		shadowOf(from).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
	}

	/**
	 * Only name and ID card are set; the phone keeps whatever value the screen holds.
	 */
	private static void fillBuyer(Activity order, String name, String idcard) {
		((EditText) order.findViewById(R.id.xueka_name)).setText(name);
		((EditText) order.findViewById(R.id.xueka_idcard)).setText(idcard);
	}

	/** Fills a new address, picks the region shown on the wheels and saves. */
	private static void fillAddress(EditAddressActivity edit, String name, String phone, String address) {
		// Opening the region picker and saving it takes the wheels' current choice. The helper
		// returns only once the editor finishes after a successful save.
		setFields(edit, name, phone, address);
		click(edit, R.id.editaddress_loclay);
		click(edit, R.id.address_edit_wheel_save);
		click(edit, R.id.editaddress_save);
		waitUntil(edit::isFinishing);
	}

	private static void setFields(EditAddressActivity edit, String name, String phone, String address) {
		// Focus goes to the name field first so click() has a focused view to report.
		edit.findViewById(R.id.editaddress_name).requestFocus();
		((EditText) edit.findViewById(R.id.editaddress_name)).setText(name);
		((EditText) edit.findViewById(R.id.editaddress_phone)).setText(phone);
		((EditText) edit.findViewById(R.id.editaddress_address)).setText(address);
	}

	/** The screen a row of the Me tab opens. */
	private Intent meRow(int row) {
		// Tab 3 is the Me tab, whose list exists only after the tab is shown.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MyTabHost) main.findViewById(R.id.main_tabhost)).setCurrent(3);
		waitUntil(() -> main.findViewById(R.id.fragment_mine_listview) != null);
		clickRow((ListView) main.findViewById(R.id.fragment_mine_listview), row);
		return nextStarted();
	}

	private static int stamp(ListView list, int row) {
		ImageView image = (ImageView) rowView(list, row).findViewById(R.id.item_coupons_iamge);
		// Gives the drawable resource the row's image was created from, which tells the used stamp
		// from the expired one.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static int rows(ListView list) {
		// Returns 0 before an adapter is set, so waits can poll a list that has not loaded yet.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String rowText(ListView list, int row, int id) {
		return text(rowView(list, row), id);
	}

	/** Taps a view; Robolectric's getCurrentFocus answers only what it is told, so it is told the window's focus. */
	private static void click(Activity activity, int id) {
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
		activity.findViewById(id).performClick();
	}

	private static String text(View view, int id) {
		// The cast needs the id to name a TextView or a subclass such as EditText.
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
