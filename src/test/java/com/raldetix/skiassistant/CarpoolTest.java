/*
 * Drives the carpool screens through Robolectric against StubServer's seed data: list filters, the
 * home icon, offline handling, publishing, editing, deleting, the detail map, place search and tag
 * picking. Each test launches a screen, acts on its views by id and uses waitUntil for replies
 * that arrive on loopj's thread, then checks both the views and the rows in server.store(). Flows
 * between screens are chained by hand in a fixed order: take the Intent from nextStarted, launch
 * it, then feed the child's result back to the parent with receiveResult. The private helpers at
 * the end wrap the time wheel, the place-picker round trip and the expected refusal toasts.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.raldetix.skiassistant.activity.CarpoolActivity;
import com.raldetix.skiassistant.activity.CarpoolDetailActivity;
import com.raldetix.skiassistant.activity.CarpoolEditActivity;
import com.raldetix.skiassistant.activity.GetLocationActivity;
import com.raldetix.skiassistant.activity.LoginPhoneActivity;
import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.activity.SelectTagActivity;
import com.raldetix.skiassistant.activity.UserCarpoolActivity;
import com.raldetix.skiassistant.entity.Carpool;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.widget.datepicker.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class CarpoolTest extends AppTest {

	/**
	 * Runs before each test, after AppTest's setup, so no location fix left by an earlier test
	 * shapes the area the carpool list opens on.
	 */
	@Before
	public void noFix() {
		LocalData.location = null;
	}

	@Test
	public void listFiltersByDateTypeAreaAndPlaceWithOwnPostFirst() throws Exception {
		// Midnight today, to the millisecond: the calendar cells are looked up by this exact value
		// as their tag, so any leftover time of day would find no cell.
		Calendar today = Calendar.getInstance();
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		today.set(Calendar.MILLISECOND, 0);
		// Moves seed trip 2 to 10:00 today, so that trip alone matches the date filter picked
		// below.
		server.store().find("sharecars", "sharecarid", 2).put("startdate", today.getTimeInMillis() + 10 * 3600000L);
		signIn(2);
		CarpoolActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), CarpoolActivity.class));
		ListView list = (ListView) a.findViewById(R.id.carpool_listview);
		waitUntil(() -> list.getCount() > 0);
		assertEquals(Arrays.asList(2, 3, 4, 1), ids(list));// both of mine first, in the server's order

		// Opening the date dropdown and tapping today's cell leaves only trip 2.
		click(a, R.id.carpool_date);
		a.findViewById(R.id.carpool_date_calendar).findViewWithTag(today.getTimeInMillis()).performClick();
		waitUntil(() -> ids(list).equals(Arrays.asList(2)));
		// Adding the type filter on top of today's date matches nothing, so the list is hidden and
		// the no-data view shows instead.
		click(a, R.id.carpool_type);
		click(a, R.id.carpool_type_jian);
		waitUntil(() -> a.findViewById(R.id.carpool_nodata).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// Resetting the date to all keeps the type filter, which leaves trips 3 and 1.
		click(a, R.id.carpool_date);
		click(a, R.id.carpool_date_all);
		waitUntil(() -> ids(list).equals(Arrays.asList(3, 1)));// 有车捡人, mine (3) before the newer 1

		ListView cities = (ListView) a.findViewById(R.id.carpool_location_city);
		ListView places = (ListView) a.findViewById(R.id.carpool_location_loc);
		// The city list is filled from a server reply, so the test waits for its three entries
		// before tapping rows.
		waitUntil(() -> cities.getCount() == 3);
		click(a, R.id.carpool_location);
		// Each row is passed as both position and id; place row 0 is the whole-province entry, so
		// the title shows the province name.
		cities.performItemClick(null, 1, 1);// 河北省
		places.performItemClick(null, 0, 0);// 全部
		waitUntil(() -> ids(list).equals(Arrays.asList(1)));
		assertEquals("河北省", title(a.findViewById(R.id.carpool_location)));
		click(a, R.id.carpool_location);
		cities.performItemClick(null, 2, 2);// 吉林省
		// Picking a single place filters to that resort and puts its name in the title instead of
		// the province.
		places.performItemClick(null, 1, 1);
		waitUntil(() -> ids(list).equals(Arrays.asList(3)));
		assertEquals("北大壶滑雪场", title(a.findViewById(R.id.carpool_location)));
	}

	@Test
	public void homeIconOpensCarpoolOnTheAreaOfTheUsersProvince() {
		MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// A network fix inside the province the list should open on, timestamped now.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(40.96);// 崇礼, 河北省
		fix.setLongitude(115.40);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TextView icon = main.findViewById(R.id.fragment_main_item3).findViewById(R.id.itemmain_title);
		// Waits for both the stored fix and the loaded label on the third home item before
		// clicking it.
		waitUntil(() -> LocalData.location != null && "拼车".equals(icon.getText().toString()));
		main.findViewById(R.id.fragment_main_item3).performClick();
		CarpoolActivity a = launch(nextStarted());
		waitUntil(() -> "河北省".equals(title(a.findViewById(R.id.carpool_location))));
		ListView places = (ListView) a.findViewById(R.id.carpool_location_loc);
		// Position 0 of the place list is the whole-province entry, so position 1 is the
		// province's first resort.
		assertEquals("万龙滑雪场", ((Place) places.getItemAtPosition(1)).getName());
	}

	@Test
	public void offlineShowsNoNetworkLayoutAndBannerUntilTapReloads() {
		// Keeps the real network info so it can be restored later; a null active network makes the
		// app see no connection at launch.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		CarpoolActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), CarpoolActivity.class));
		View nonetwork = a.findViewById(R.id.carpool_nonetwork);
		View banner = a.findViewById(R.id.carpool_nonetwork_top);
		assertEquals(View.VISIBLE, nonetwork.getVisibility());
		assertEquals(a.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		// A connectivity broadcast while still offline brings up the top banner.
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> banner.getVisibility() == View.VISIBLE);

		// Back online, the broadcast hides the banner, but the no-network layout stays until it is
		// tapped.
		shadowOf(cm).setActiveNetworkInfo(online);
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> banner.getVisibility() == View.GONE);
		nonetwork.performClick();
		ListView list = (ListView) a.findViewById(R.id.carpool_listview);
		// With nobody signed in no trip is lifted to the top, so this is the server's order, 2, 4,
		// 1, 3; signed in as user 2, the first test gets 2, 3, 4, 1.
		waitUntil(() -> ids(list).equals(Arrays.asList(2, 4, 1, 3)));
		assertEquals(View.GONE, nonetwork.getVisibility());
	}

	@Test
	public void publishNeedsLoginThenPostsTheTripFirstInTheList() throws Exception {
		// Signed out, publish asks for the login screen; the test signs in directly instead of
		// launching it.
		CarpoolActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), CarpoolActivity.class));
		click(a, R.id.carpool_publishinfo);
		assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn(3);
		click(a, R.id.carpool_publishinfo);
		// The request Intent is kept because receiveResult below must be given the same one.
		Intent request = nextStarted();
		CarpoolEditActivity e = launch(request);
		// The phone field is filled from the signed-in user's profile.
		assertEquals("13900000003", text(e, R.id.carpool_edit_phone));
		// One year past the default start time passes the start-time check.
		pickTime(e, R.id.carpool_edit_starttime, 1);
		place(e, R.id.carpool_edit_startloc, "北京南站", 39.8652, 116.3786);
		place(e, R.id.carpool_edit_endloc, "万龙滑雪场", 40.9637, 115.3933);
		((EditText) e.findViewById(R.id.carpool_edit_count)).setText("3");
		((EditText) e.findViewById(R.id.carpool_edit_station)).setText("西直门");
		click(e, R.id.carpool_edit_publish);
		waitUntil(e::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.store().find("sharecars", "reguserid", 3);
		// Joins the stored fields into one string so a single assert covers them all; type 1 is
		// what is posted when the type selector is left untouched.
		assertEquals("北京南站|万龙滑雪场|西直门|3|1|13900000003|40.9637", row.getString("startname") + "|" + row.getString("endname")
				+ "|" + row.getString("station") + "|" + row.getInt("num") + "|" + row.getInt("type") + "|"
				+ row.getString("phone") + "|" + row.getDouble("endlatitude"));

		// Hands the edit screen's result to the list as Android would; the list reloads, grows
		// from four trips to five, and shows user 3's new trip first.
		shadowOf(a).receiveResult(request, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		ListView list = (ListView) a.findViewById(R.id.carpool_listview);
		waitUntil(() -> list.getCount() == 5);
		assertEquals(row.getInt("sharecarid"), ((Carpool) list.getItemAtPosition(0)).getSharecarid());
	}

	@Test
	public void editChecksRefuseBadTimesPlacesSeatsAndPhone() {
		signIn(1);
		CarpoolEditActivity e = launch(new Intent(RuntimeEnvironment.getApplication(), CarpoolEditActivity.class));
		// With nothing filled in, the first check to fail is the start time.
		refused(e, "请选择出发时间");
		// Minus one year puts the start in the past, which is refused at once with a toast.
		pickTime(e, R.id.carpool_edit_starttime, -1);
		assertEquals("半小时后再出发吧", ShadowToast.getTextOfLatestToast());
		// The back time left at its default (now + 30 min) is earlier than the start a year ahead,
		// so it is refused and its text stays empty.
		pickTime(e, R.id.carpool_edit_starttime, 1);
		pickTime(e, R.id.carpool_edit_backtime, 0);
		assertEquals("返回时间不能小于出发时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(e, R.id.carpool_edit_backtime_text));
		refused(e, "请填写出发地");
		place(e, R.id.carpool_edit_startloc, "北京站", 39.9029, 116.4272);
		refused(e, "请填写目的地");
		place(e, R.id.carpool_edit_endloc, "南山滑雪场", 40.3598, 116.8962);
		refused(e, "请填写剩余座位");
		((ViewGroup) e.findViewById(R.id.carpool_edit_type)).getChildAt(1).performClick();// 搭车
		refused(e, "请填写想要搭车的人数");
		((EditText) e.findViewById(R.id.carpool_edit_count)).setText("7");
		// 7 is outside the allowed range of 1 to 6.
		refused(e, "只能乘坐1~6人");
		((EditText) e.findViewById(R.id.carpool_edit_count)).setText("2");
		((EditText) e.findViewById(R.id.carpool_edit_phone)).setText("1380000000");
		refused(e, "手机号格式错误");
		// The table still holds only its four seed trips, so no refused publish reached the
		// server.
		assertEquals(4, server.store().table("sharecars").length());
	}

	@Test
	public void myCarpoolsOpenDetailWhereTheOwnerUpdatesTheTrip() throws Exception {
		signIn(1);
		UserCarpoolActivity mine = launch(new Intent(RuntimeEnvironment.getApplication(), UserCarpoolActivity.class));
		ListView list = (ListView) mine.findViewById(R.id.activitylist_listview);
		// User 1's own trips are 4 and 1, in that order.
		waitUntil(() -> ids(list).equals(Arrays.asList(4, 1)));
		// Position is header count + 1, so this taps trip 1.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 1);
		Intent toDetail = nextStarted();
		CarpoolDetailActivity d = launch(toDetail);
		View edit = d.findViewById(R.id.view_top_rightimg);
		// The owner of a trip that has not started sees the edit icon.
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.performClick();
		Intent toEdit = nextStarted();
		CarpoolEditActivity e = launch(toEdit);
		assertEquals("西直门", text(e, R.id.carpool_edit_station));
		((EditText) e.findViewById(R.id.carpool_edit_count)).setText("2");
		((EditText) e.findViewById(R.id.carpool_edit_station)).setText("东直门");
		click(e, R.id.carpool_edit_update);
		waitUntil(e::isFinishing);
		assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.store().find("sharecars", "sharecarid", 1);
		assertEquals("2 东直门", row.getInt("num") + " " + row.getString("station"));

		// Results are passed back in order: the edit result finishes the detail screen, then the
		// detail's result makes my-carpools reload, where trip 1 now shows 2 seats.
		shadowOf(d).receiveResult(toEdit, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertTrue(d.isFinishing());
		shadowOf(mine).receiveResult(toDetail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitUntil(() -> ((Carpool) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).getNum() == 2);
	}

	@Test
	public void startedTripCannotBeUpdatedAndDeleteAsksFirst() {
		signIn(2);
		// Trip 3 is user 2's own but has already started, so no edit icon is shown.
		CarpoolDetailActivity d = launch(detail(3));
		assertEquals(View.GONE, d.findViewById(R.id.view_top_rightimg).getVisibility());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarpoolEditActivity.class);
		// The edit screen is opened directly, the way the detail screen would open it, since this
		// trip offers no edit button.
		intent.putExtra("value", carpool(3));
		CarpoolEditActivity e = launch(intent);
		refused(e, "信息已过期");
		// Delete first asks in an AlertDialog, and only its positive button sends the request.
		click(e, R.id.carpool_edit_del);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除这条拼车信息？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(e::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("sharecars", "sharecarid", 3));
		// The result carries isedit, so the screen that opened the edit screen knows its list
		// changed.
		assertTrue(shadowOf(e).getResultIntent().getBooleanExtra("isedit", false));
	}

	@Test
	public void detailDrawsTheDrivingRouteAndOffersSmsAndCall() {
		signIn(2);
		// Trip 1 belongs to user 1, so user 2 gets no edit icon.
		CarpoolDetailActivity d = launch(detail(1));
		assertEquals(View.GONE, d.findViewById(R.id.view_top_rightimg).getVisibility());
		AMap map = ((MapView) d.findViewById(R.id.carpool_detail_map)).getMap();
		// The route comes back asynchronously, so the test waits until it is drawn as one
		// polyline.
		waitUntil(() -> map.getPolylines().size() == 1);
		// One marker for the start and one for the end, checked by latitude.
		assertEquals(2, map.getMapScreenMarkers().size());
		assertEquals(39.8652, map.getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(40.9606, map.getMapScreenMarkers().get(1).getPosition().latitude, 1e-9);
		assertEquals(2, map.getPolylines().get(0).getPoints().size());
		click(d, R.id.carpool_detail_sendmsg);
		Intent sms = nextStarted();
		// SMS and call both target the trip's contact phone.
		assertEquals(Intent.ACTION_SENDTO + " smsto:13800000000", sms.getAction() + " " + sms.getData());
		click(d, R.id.carpool_detail_call);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL + " tel:13800000000", call.getAction() + " " + call.getData());
	}

	@Test
	public void getLocationSuggestsPlacesAndReturnsThePickedOne() {
		GetLocationActivity g = launch(new Intent(RuntimeEnvironment.getApplication(), GetLocationActivity.class));
		EditText edit = (EditText) g.findViewById(R.id.getlocation_edit);
		ListView tips = (ListView) g.findViewById(R.id.getlocation_listview);
		// Typing starts a place search; the tips list fills once it replies.
		edit.setText("滑雪");
		waitUntil(() -> tips.getCount() > 1);
		// The clear button empties both the text and the tips and then hides itself.
		click(g, R.id.getlocation_clean);
		assertEquals(0, tips.getCount());
		assertEquals(View.GONE, g.findViewById(R.id.getlocation_clean).getVisibility());
		edit.setText("万龙");
		waitUntil(() -> tips.getCount() == 1);
		// Picking a tip finishes the screen at once and returns its name and coordinates as
		// extras.
		tips.performItemClick(null, 0, 0);
		assertTrue(g.isFinishing());
		Intent result = shadowOf(g).getResultIntent();
		assertEquals("万龙滑雪场 40.9637 115.3933", result.getStringExtra("result") + " "
				+ result.getDoubleExtra("lat", 0) + " " + result.getDoubleExtra("lon", 0));
	}

	@Test
	public void selectTagCachesServerTagsAndKeepsTo20Characters() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectTagActivity.class).putExtra("type", 1);
		ViewGroup tags = ((Activity) launch(intent)).findViewById(R.id.selecttag_flowlayout);
		// The first launch loads the four tags from the server and caches them in the jianrentag
		// preference.
		waitUntil(() -> tags.getChildCount() == 4);
		assertEquals("可带雪具,车内禁烟,准时出发,AA油费", PreferenceUtil.getInstance().getString("jianrentag"));

		// Blanking the server's tag row makes the second launch show the cached tags.
		server.store().find("sharecartags", "type", 1).put("tag", "");
		SelectTagActivity s = launch(intent);
		ViewGroup cached = (ViewGroup) s.findViewById(R.id.selecttag_flowlayout);
		assertEquals(4, cached.getChildCount());
		// Tapping a tag adds it to the comma-joined text, and tapping it again removes it.
		cached.getChildAt(0).performClick();
		cached.getChildAt(1).performClick();
		assertEquals("可带雪具,车内禁烟", text(s, R.id.selecttag_edit));
		cached.getChildAt(0).performClick();
		assertEquals("车内禁烟", text(s, R.id.selecttag_edit));
		((EditText) s.findViewById(R.id.selecttag_edit)).setText("车内禁烟,一二三四五六七八九十百千");// 17
		// "车内禁烟," is 5 characters and the other 12 make 17; adding ",准时出发" would make 22, more
		// than 20, so the tap changes nothing and the count stays 17.
		cached.getChildAt(2).performClick();
		assertEquals("17", text(s, R.id.selecttag_count));
		click(s, R.id.view_top_righttext);
		assertTrue(s.isFinishing());
		assertEquals("车内禁烟,一二三四五六七八九十百千", shadowOf(s).getResultIntent().getStringExtra("result"));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Reads the label inside one of the list screen's dropdown headers.
	 */
	private static String title(View expandView) {
		return ((TextView) expandView.findViewById(R.id.view_expand_text)).getText().toString();
	}

	/**
	 * Skips every position whose item is not a Carpool, because getCount includes header and
	 * footer rows.
	 */
	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Carpool) {
				ids.add(((Carpool) list.getItemAtPosition(i)).getSharecarid());
			}
		}
		return ids;
	}

	/**
	 * Rebuilds the entity from the server's current row with fastjson, as the list would hold it.
	 */
	private Carpool carpool(int id) {
		return JSON.parseObject(server.store().find("sharecars", "sharecarid", id).toString(), Carpool.class);
	}

	/** The Intent a list row builds for the detail screen. */
	private Intent detail(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), CarpoolDetailActivity.class).putExtra("value", carpool(id));
	}

	/** Opens the time picker, moves it the given years past its default (now + 30 min) and saves. */
	private static void pickTime(CarpoolEditActivity e, int id, int years) {
		shadowOf(e).setCurrentFocus(e.getWindow().getDecorView().findFocus());// Robolectric answers only what is set here
		click(e, id);
		// The year wheel is moved by the given number of years from its current item.
		WheelView year = (WheelView) e.findViewById(R.id.carpool_edit_wheel1);
		year.setCurrentItem(year.getCurrentItem() + years);
		click(e, R.id.carpool_edit_wheel_save);
	}

	/** Hands the edit screen the place GetLocationActivity returns for the row clicked. */
	private static void place(CarpoolEditActivity e, int id, String name, double lat, double lon) {
		click(e, id);
		Intent request = nextStarted();
		assertEquals(GetLocationActivity.class.getName(), request.getComponent().getClassName());
		// The picker is never launched; its reply is delivered straight away, and the edit screen
		// reads the place from these extras with this result code.
		shadowOf(e).receiveResult(request, Activity.RESULT_CANCELED,
				new Intent().putExtra("result", name).putExtra("lat", lat).putExtra("lon", lon));
	}

	/** Publishes (or updates, when editing) and expects the toast, with the screen left open. */
	private static void refused(CarpoolEditActivity e, String toast) {
		// A new trip shows publish, an existing one shows update, so the helper taps whichever is
		// visible.
		click(e, e.findViewById(R.id.carpool_edit_publish).getVisibility() == View.VISIBLE
				? R.id.carpool_edit_publish : R.id.carpool_edit_update);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
	}
}
