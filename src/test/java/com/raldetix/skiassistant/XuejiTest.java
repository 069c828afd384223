/*
 * Robolectric tests for the ski-track recorder XuejiActivity and for the history, detail and
 * full-screen map screens that show saved traces. GPS fixes go in through the shadow
 * LocationManager, supported by two shadows. PacedClock shortens the recorder's SystemClock.sleep
 * loops and counts sampler passes, so feed can wait until a fix has been read. LocationSettings
 * answers the GPS-enabled check from that same LocationManager. Traces are read back through
 * TraceDao or written by saveTrace, so the screens and the tests share the app's SQLite data. The
 * @After step waits for every recorder thread to end, so none runs on into the next test.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.raldetix.skiassistant.activity.DetailActivity;
import com.raldetix.skiassistant.activity.FullScreenMap;
import com.raldetix.skiassistant.activity.HistoryActivity;
import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.activity.XuejiActivity;
import com.raldetix.skiassistant.db.SkiSqlite;
import com.raldetix.skiassistant.db.dao.TraceDao;
import com.raldetix.skiassistant.entity.Trace;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.widget.MyTabHost;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Config(shadows = {XuejiTest.PacedClock.class, XuejiTest.LocationSettings.class})
public class XuejiTest extends AppTest {

	/** The recorder's timer (1 s) and sampler (2 s) threads sleep for real, 40 times faster than on a device. */
	@Implements(SystemClock.class)
	public static class PacedClock extends ShadowPausedSystemClock {
		/**
		 * Holds every thread that has slept through this shadow; recorderThreadsEnd waits on them
		 * and then clears the set, since a static set outlives each test.
		 */
		static final Set<Thread> sleepers = ConcurrentHashMap.newKeySet();
		/**
		 * Counts 2000 ms sleeps, that is, passes of the 2 s sampler. It is volatile because the
		 * sampler thread writes it while the test thread polls it in feed.
		 */
		static volatile int samples;

		@Implementation
		protected static void sleep(long ms) {
			sleepers.add(Thread.currentThread());
			samples += ms == 2000 ? 1 : 0;
			try {
				// Sleeps ms / 40 of real time: 25 ms for the timer's 1000 ms and 50 ms for the
				// sampler's 2000 ms.
				Thread.sleep(ms / 40);
			} catch (InterruptedException e) {
				// Restores the interrupt flag, so a loop that checks it can still see it and stop.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Android answers this from the location service, which Robolectric lacks; its LocationManager has the state. */
	@Implements(Settings.Secure.class)
	public static class LocationSettings extends ShadowSettings.ShadowSecure {
		@Implementation
		protected static boolean isLocationProviderEnabled(ContentResolver resolver, String provider) {
			// Ties the check to the shadow LocationManager, so setProviderEnabled in openXueji
			// decides whether the GPS dialog appears.
			return locations().isProviderEnabled(provider);
		}
	}

	// Counts the fixes made so far in this test. JUnit builds a new instance per test, so each
	// test's first fix is stamped 2 s.
	private int fixes;

	@After
	public void recorderThreadsEnd() {
		// Waits until no recorded thread is alive, so a recorder from this test cannot keep
		// sleeping and add samples during the next one.
		waitUntil(() -> PacedClock.sleepers.stream().noneMatch(Thread::isAlive));
		PacedClock.sleepers.clear();
	}

	private static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A GPS fix 2 s after the last one. */
	private Location fix(double lat, double alt, float speed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(116.0);
		l.setAltitude(alt);
		l.setSpeed(speed);
		// The nth fix is stamped n × 2 s of elapsed realtime (2e9 ns, 4e9 ns, …), matching the
		// sampler's 2 s pace.
		l.setElapsedRealtimeNanos(++fixes * 2_000_000_000L);
		return l;
	}

	/** Sends a fix and returns once the sampler has seen it. */
	private void feed(double lat, double alt, float speed) {
		shadowOf(locations()).simulateLocation(fix(lat, alt, speed));
		// Idling the main looper delivers the fix to the recorder's listener before the wait
		// starts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		int seen = PacedClock.samples;
		// Waits for two passes, not one. The first counted sleep can close a pass that read its
		// data before the fix arrived, so the second guarantees a whole pass ran after it.
		waitUntil(() -> PacedClock.samples >= seen + 2);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Xueji as the home tab's xj button opens it, with GPS on or off. */
	private ActivityController<XuejiActivity> openXueji(boolean gps) {
		// Set before the screen opens, so the GPS check made during setup sees it.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.fragment_main_xj);
		Intent next = nextStarted();
		assertEquals(XuejiActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(XuejiActivity.class, next).setup();
	}

	private static List<Trace> traces() {
		return new TraceDao(RuntimeEnvironment.getApplication()).getData();
	}

	private static void endAndSave(XuejiActivity x) {
		click(x, R.id.end);
		// The save is awaited through its success toast rather than assumed done when the click
		// returns.
		waitUntil(() -> "保存成功到历史记录中看看吧！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Ends a recording with no distance: the app asks before discarding it. */
	private static void endTooShort(XuejiActivity x) {
		Dialog before = ShadowDialog.getLatestDialog();
		click(x, R.id.end);
		// Compares with the dialog shown before the click, so an older dialog cannot satisfy the
		// wait.
		waitUntil(() -> ShadowDialog.getLatestDialog() != before);
	}

	@Test
	public void homeXuejiRecordsTrackAndSavesIt() {
		XuejiActivity x = openXueji(true).get();
		assertNull(ShadowDialog.getLatestDialog());
		click(x, R.id.start);
		assertFalse(x.findViewById(R.id.start).isEnabled());
		// The four fixes are 0.001° of latitude apart, about 111 m each: 3 × 111 m ≈ 0.33 km.
		// Speeds arrive in m/s and show in km/h: the last 6 m/s is 21.60 and the top 10 m/s is
		// 36.00. The −5 m altitude shows as 0 and sets the minimum to 0.
		feed(40.000, 1000, 5);
		feed(40.001, 1020, 10);
		feed(40.002, 990, 8);
		feed(40.003, -5, 6);
		assertEquals("0.33", text(x, R.id.move_distance));
		assertEquals("21.60", text(x, R.id.current_speed));
		assertEquals("36.00", text(x, R.id.max_speed));
		assertEquals("0", text(x, R.id.altitude));
		assertEquals("最高:1020", text(x, R.id.max));
		assertEquals("最低:0", text(x, R.id.min));
		// The test expects the altitudes 1000 → 1020 → 990 → 0 to count as one rise and fall.
		assertEquals("1", text(x, R.id.num_updown));

		endAndSave(x);
		Trace t = traces().get(0);
		assertEquals(0.33, t.getDistance(), 0);
		assertEquals(36.0, t.getMaxspeed(), 0.01);
		assertEquals(1, t.getFluctuatecount());
		assertEquals(1020, t.getMaxaltitude());
		assertEquals(0, t.getMinaltitude());
		// All four fixes are stored as points keyed by the trace's start time.
		assertEquals(4, new TraceDao(x).getLocationData(t.getStarttime()).size());
		// Saving resets the display and enables start again.
		assertEquals("00.00", text(x, R.id.move_distance));
		assertEquals("00:00:00", text(x, R.id.time));
		assertTrue(x.findViewById(R.id.start).isEnabled());
		click(x, R.id.history);
		assertEquals(HistoryActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void gpsOffAsksToOpenLocationSettings() {
		openXueji(false);
		answer("GPS未打开", "开启");
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", nextStarted().getAction());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pauseHoldsTheRecordUntilResumed() {
		XuejiActivity x = openXueji(true).get();
		click(x, R.id.start);
		feed(40.000, 1000, 5);
		click(x, R.id.pause);
		// A fix taken while paused is ignored: the speed still shows the earlier 5 m/s (18.00
		// km/h) and the distance stays 00.00.
		shadowOf(locations()).simulateLocation(fix(40.0005, 1000, 20));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("18.00", text(x, R.id.current_speed));
		assertEquals("00.00", text(x, R.id.move_distance));

		click(x, R.id.pause);
		feed(40.001, 1000, 10);
		assertEquals("36.00", text(x, R.id.current_speed));
		// After resuming, the 10 m/s fix shows 36.00 km/h, and the distance is the 0.001° (about
		// 111 m) from the first fix, giving 0.11 km.
		assertEquals("0.11", text(x, R.id.move_distance));
		endAndSave(x);
		assertEquals(0.11, traces().get(0).getDistance(), 0);
	}

	@Test
	public void tooShortTrackIsNotSaved() {
		XuejiActivity x = openXueji(true).get();
		click(x, R.id.start);
		// A single fix gives no distance, so ending asks before discarding. Cancelling keeps the
		// recording going, with end still enabled.
		feed(40.000, 1000, 5);
		endTooShort(x);
		answer("距离太近无法保存！确定结束？", "取消");
		assertTrue(x.findViewById(R.id.end).isEnabled());

		endTooShort(x);
		// Confirming resets the recorder (start enabled, speed 00.00) and saves no trace.
		answer("距离太近无法保存！确定结束？", "结束");
		assertTrue(x.findViewById(R.id.start).isEnabled());
		assertEquals("00.00", text(x, R.id.current_speed));
		assertTrue(traces().isEmpty());
	}

	@Test
	public void leavingWhileRecordingAsksFirst() {
		ActivityController<XuejiActivity> c = openXueji(true);
		XuejiActivity x = c.get();
		// When not recording, the login button leaves the screen straight away.
		click(x, R.id.login);
		assertTrue(x.isFinishing());

		c = openXueji(true);
		x = c.get();
		click(x, R.id.start);
		feed(40.000, 1000, 5);
		feed(40.001, 1000, 5);
		// While recording, back asks first and cancel stays; the login button then asks the same
		// question before leaving.
		x.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		answer("还未保存记录，现在退出？", "取消");
		assertFalse(x.isFinishing());
		click(x, R.id.login);
		answer("还未保存记录，现在退出？", "退出");
		assertTrue(x.isFinishing());
		// Destroying the screen after leaving without saving must leave the trace table empty.
		c.pause().stop().destroy();
		assertTrue(traces().isEmpty());

		// the next recording starts afresh: its first fix adds no distance
		x = openXueji(true).get();
		click(x, R.id.start);
		// 41.000 is 1° (about 111 km) from the discarded recording's last fix, yet no distance is
		// added, so no position carries over.
		feed(41.000, 1000, 5);
		assertEquals("00.00", text(x, R.id.move_distance));
		endTooShort(x);
		answer("距离太近无法保存！确定结束？", "结束");
	}

	@Test
	public void slopeCountsOnlyPlausibleFixes() {
		XuejiActivity x = openXueji(true).get();
		click(x, R.id.start);
		feed(40.000, 1000, 10);
		long t1 = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > t1);
		// 0.0009° of latitude is about 100 m, and atan(30 / 100) ≈ 16.7°, shown as 17.
		feed(40.0009, 970, 12); // 30 m down over 100 m: 17°
		assertEquals("17", text(x, R.id.max_degree));
		long t2 = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > t2);
		// 60 m over about 100 m gives atan(0.6) ≈ 31°, and 40 m/s × 3.6 = 144 km/h. The test
		// expects such a fix to leave the maximum slope at 17.
		feed(40.0018, 910, 40); // 31°, but at 144 km/h
		assertEquals("17", text(x, R.id.max_degree));
		endAndSave(x);
		assertEquals(17, traces().get(0).getMaxdegree());
	}

	/** Saves a trace through the app's DAO: 1.25 km, 36.4 km/h, 20 min, 2 runs, 17°, 990-1020 m, three points. */
	private static Trace saveTrace(long start) {
		TraceDao dao = new TraceDao(RuntimeEnvironment.getApplication());
		// The arguments are, in order: max speed, distance, duration in ms (1 200 000 = 20 min),
		// start, max slope, runs, then minimum and maximum altitude.
		dao.saveData(36.4f, 1.25, 20 * 60 * 1000, start, 17, 2, 990, 1020);
		dao.saveLocationData(Arrays.asList(new LatLng(40, 116), new LatLng(40.001, 116), new LatLng(40.002, 116.001)), start);
		// get(0) takes the first stored trace, so callers call this before writing any other row.
		return traces().get(0);
	}

	private static HistoryActivity openHistory() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MyTabHost) main.findViewById(R.id.main_tabhost)).setCurrent(3);
		waitUntil(() -> main.findViewById(R.id.fragment_mine_listview) != null);
		ListView rows = main.findViewById(R.id.fragment_mine_listview);
		// List positions include the header views, so the clicked entry is the fourth one after
		// them.
		int position = rows.getHeaderViewsCount() + 3;
		rows.performItemClick(null, position, rows.getAdapter().getItemId(position));
		HistoryActivity h = launch(nextStarted());
		// Waiting for the progress bar to hide lets the screen finish loading before its rows are
		// read.
		waitUntil(() -> h.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		return h;
	}

	@Test
	public void meHistoryListsTracksByMonthAndOpensDetail() {
		Trace today = saveTrace(System.currentTimeMillis());
		ContentValues old = new ContentValues();
		old.put("starttime", "2015-01-10 09:00:00");
		old.put("endtime", "2015-01-10 10:00:00");
		old.put("distance", 3.5);
		// This row is written straight into UserTrace with only start, end and distance, placing a
		// trace in an older month.
		new SkiSqlite(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("UserTrace", null, old);

		HistoryActivity h = openHistory();
		ExpandableListView list = h.findViewById(R.id.listview);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Two month groups with one trace each: this month's header, today's row, the 2015-01
		// header and its row.
		assertEquals(4, list.getCount());
		assertEquals("本月", ((TextView) list.getChildAt(0).findViewById(R.id.title_datetime)).getText());
		assertEquals("1.25km", ((TextView) list.getChildAt(0).findViewById(R.id.title_sum_distance)).getText());
		View row = list.getChildAt(1);
		assertEquals("今天", ((TextView) row.findViewById(R.id.item_time)).getText());
		// 36.4 km/h shows as 36, and 1 200 000 ms as 00:20:00.
		assertEquals("36", ((TextView) row.findViewById(R.id.item_max_speed)).getText());
		assertEquals("1.25", ((TextView) row.findViewById(R.id.item_distance)).getText());
		assertEquals("00:20:00", ((TextView) row.findViewById(R.id.item_duration)).getText());
		assertEquals("2015-01", ((TextView) list.getChildAt(2).findViewById(R.id.title_datetime)).getText());
		assertEquals("3.50km", ((TextView) list.getChildAt(2).findViewById(R.id.title_sum_distance)).getText());

		// Position 1 is today's row, whose Trace reaches DetailActivity in the "current" extra.
		list.performItemClick(row, 1, 0);
		Intent detail = nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(today.getStarttime(), ((Trace) detail.getSerializableExtra("current")).getStarttime());
	}

	@Test
	public void detailShowsTheTraceAndDrawsItsTrack() {
		Trace t = saveTrace(XuejiUtils.formatToLong("2016-02-03 09:30:00", "yyyy-MM-dd HH:mm:ss"));
		DetailActivity d = Robolectric.buildActivity(DetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("current", t)).setup().get();
		assertTrue(text(d, R.id.startandendtime).startsWith("2016年02月03日09:30-"));
		assertEquals("36", text(d, R.id.detail_max_speed));
		assertEquals("1.25", text(d, R.id.detail_move_distance));
		assertEquals("2", text(d, R.id.detail_num_updown));
		assertEquals("00:20:00", text(d, R.id.dateandtime));
		assertEquals("17", text(d, R.id.detail_max_degree));
		assertEquals("最低:990", text(d, R.id.detail_detail_min));
		assertEquals("最高:1020", text(d, R.id.detail_detail_max));
		AMap map = ((MapView) d.findViewById(R.id.bmapView)).getMap();
		// The three stored points are drawn as two polylines. The second marker sits on the last
		// point, and the camera centres on the first.
		assertEquals(2, map.getPolylines().size());
		assertEquals(new LatLng(40.002, 116.001), map.getMapScreenMarkers().get(1).getPosition());
		assertEquals(new LatLng(40, 116), map.getCameraPosition().target);
	}

	@Test
	public void fullScreenMapDrawsTheTrack() {
		Trace t = saveTrace(System.currentTimeMillis());
		FullScreenMap f = Robolectric.buildActivity(FullScreenMap.class,
				new Intent(RuntimeEnvironment.getApplication(), FullScreenMap.class).putExtra("forshow", t)).setup().get();
		AMap map = ((MapView) f.findViewById(R.id.bmapView)).getMap();
		assertEquals(2, map.getPolylines().size());
		// Marker 0 marks the first point and marker 1 the last.
		assertEquals(new LatLng(40, 116), map.getMapScreenMarkers().get(0).getPosition());
		assertEquals(new LatLng(40.002, 116.001), map.getMapScreenMarkers().get(1).getPosition());
	}

	@Test
	public void swipeDeleteRemovesTheTrace() {
		Trace t = saveTrace(System.currentTimeMillis());
		HistoryActivity h = openHistory();
		ExpandableListView list = h.findViewById(R.id.listview);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		// A 150 px leftward drag across the middle of the first trace row reveals the row's first
		// child, which holds the delete label.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, y, 0));
		TextView delete = (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, row.getChildAt(0).getVisibility());
		assertEquals("删除", delete.getText());
		delete.performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(traces().isEmpty());
		// Deleting removes both the trace and its stored points, and the now empty list shows the
		// nomore view.
		assertTrue(new TraceDao(h).getLocationData(t.getStarttime()).isEmpty());
		assertEquals(View.VISIBLE, h.findViewById(R.id.nomore).getVisibility());
	}
}
