/*
 * Robolectric tests for the ski-recording flow, from the ski tab through the recording service,
 * the local database and server upload to the history, detail and map screens. Each test resets
 * the engine's static state, drives a fake GPS track (and optionally a barometer) through the
 * shadow location and sensor managers, and advances the main-looper clock to trigger the engine's
 * timers. Services the app starts are run by hand in runServices, which each await check calls
 * before testing its condition. Results are read from the views, the Record.db tables and the test
 * server's stored rows.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.pelvalio.chart.AltitudeChart;
import com.pelvalio.chart.SpeedChart;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.entity.Skitrace;
import com.pelvalio.running.service.SkiingService;
import com.pelvalio.swip_menu_lib.swipemenulistview.SwipeMenuLayout;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.skiing.detail.SkiDetailActivity;
import com.raldetix.skiassistant.vipski.skiing.history.SkiHistoryActivity;
import com.raldetix.skiassistant.vipski.skiing.skiing.activity.SkiingMapActivity;
import com.raldetix.skiassistant.vipski.skiing.skiing.fragment.SkiFragment;
import com.raldetix.skiassistant.vipski.util.AreaProvider;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class SkiingTest extends AppTest {

	/** SkiFragment has no host in the app: this one shows it alone. */
	public static class Host extends FragmentActivity {
		/**
		 * commitNow adds the fragment synchronously, so its views are in the content frame when
		 * setup() returns and openSkiScreen can look them up.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SkiFragment()).commitNow();
		}
	}

	/** The seed's record of user 1 (2017-01-01, 南山). */
	private static final long SEED_START = 1483250400000L;

	/**
	 * Live service controllers keyed by class name; the LinkedHashMap keeps creation order, so
	 * stopServices destroys them in the order they were created.
	 */
	private final Map<String, ServiceController<?>> services = new LinkedHashMap<>();
	/**
	 * Latest start id delivered to each service, used to tell whether a stopSelf(id) call refers
	 * to the newest start.
	 */
	private final Map<String, Integer> lastStart = new HashMap<>();
	/**
	 * Grows by one per delivered start command, so start ids are unique across all services in a
	 * test.
	 */
	private int startId;
	/**
	 * Set only by tests that add a pressure sensor; while it is null, fix sends no sensor events.
	 */
	private Sensor barometer;
	/**
	 * Content frame of the Host activity; click, value and text all look up the ski tab's views
	 * under it.
	 */
	private View ski;

	/** The engine keeps its state in statics, and its data source is a singleton on the first context. */
	@Before
	public void freshEngine() throws Exception {
		// Every test begins with the engine stopped and all shown figures at zero, whatever the
		// previous test left behind.
		SkiingService.SKISTATE = SkiingService.STATE_STOP;
		SkiingService.SHOW_DISTANCE = SkiingService.SHOW_SPEED = SkiingService.SHOW_MAXSPEED = SkiingService.SHOW_ALITUDE = 0;
		SkiingService.SHOW_TIME = SkiingService.START_TIME = SkiingService.SHOW_SkiCount = SkiingService.SHOW_STOP_TIME = 0;
		// Clearing INSTANCE makes the next access create a new data source bound to this test's
		// application.
		Field instance = RecordDataSourceImpl.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** A recording still running is paused (its timer thread would outlive the test), and the services end. */
	@After
	public void stopServices() {
		if (SkiingService.SKISTATE == SkiingService.STATE_RUNNING) {
			// The pause request is itself a service start, so await has to run services until the
			// state changes.
			SkiingService.pauseSkiingService(app(), com.raldetix.skiassistant.vipski.skiing.service.SkiingService.class);
			await(() -> SkiingService.SKISTATE != SkiingService.STATE_RUNNING);
		}
		// Services that never stopped themselves are still live here and must be destroyed so they
		// do not leak into the next test.
		for (ServiceController<?> c : services.values()) {
			c.destroy();
		}
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the services the app started, as Android would: one instance per class, created at its first start
	 * and ended once it has stopped itself after its latest start.
	 */
	private void runServices() {
		// First drops services that have stopped themselves. Id 0 means stopSelf() without an id,
		// which always counts; otherwise the id must equal the latest start, as in Android, where
		// a stale stopSelf(id) is ignored.
		services.entrySet().removeIf(e -> {
			ShadowService s = shadowOf((Service) e.getValue().get());
			boolean done = s.isStoppedBySelf() && (s.getStopSelfId() == 0 || s.getStopSelfId() == lastStart.get(e.getKey()));
			if (done) {
				e.getValue().destroy();
			}
			return done;
		});
		Intent intent;
		// Drains every pending start intent. A class seen for the first time is built and created
		// once, then each intent is delivered as its own startCommand, so a second start reuses
		// the same instance.
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				try {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
			services.get(name).withIntent(intent).startCommand(0, ++startId);
			lastStart.put(name, startId);
		}
	}

	private void await(BooleanSupplier condition) {
		// Each check runs services first, so intents started since the last check are delivered
		// before the condition is tested.
		waitUntil(() -> {
			runServices();
			return condition.getAsBoolean();
		});
	}

	private Intent awaitStarted() {
		// The one-element array lets the lambda hand the intent out; getNextStartedActivity
		// consumes it, so a later call sees only newer starts.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock and runs the tasks that fall due, which is how these
		// tests drive the engine's timers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static LocationManager locations() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	private static SensorManager sensors() {
		return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Fix i of a track 55.6 m a step to the north, 2 s after the last (the engine asks for one every 2 s):
	 * fixes 0-7 go down 10 m a step, the later ones up again. With a barometer on, its reading goes first.
	 */
	private void fix(int i, float speed) {
		// Idling first puts each fix 2 s after the previous one on the looper clock, matching the
		// engine's update interval.
		idle(2);
		// Example: i = 7 gives 1000 - 70 = 930 m, the lowest point; i = 8 gives 930 + 10 = 940 m,
		// the first step back up.
		double alt = i < 8 ? 1000 - i * 10 : 930 + (i - 7) * 10;
		if (barometer != null) {
			// Pressure falls as altitude rises: at 1000 m the reading is 1013.25 - 1000 / 8.3 ≈
			// 892.77.
			shadowOf(sensors()).sendSensorEventToListeners(
					SensorEventBuilder.newBuilder(barometer, new float[] {(float) (1013.25 - alt / 8.3)}).build());
		}
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// Each 0.0005° of latitude is about 55.6 m, so fix 9 sits at 40.3269 + 0.0045 = 40.3314.
		l.setLatitude(40.3269 + i * 0.0005);
		l.setLongitude(116.8567);
		l.setAltitude(alt);
		l.setSpeed(speed);
		l.setTime(System.currentTimeMillis());
		// The elapsed-realtime stamp comes from the shadowed clock, so it moves forward with every
		// idle.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locations()).simulateLocation(l);
		// Runs the work the location callback posted, so the views show the new figures when fix
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fixes from..to-1 at 10 + i m/s: one run down and the lift up when from is 0 and to 15 (778 m). */
	private void track(int from, int to) {
		// Example: track(0, 15) makes 14 steps of 55.6 m, 778.4 m in all; the last speed is 24
		// m/s, 86.40 km/h.
		for (int i = from; i < to; i++) {
			fix(i, 10 + i);
		}
	}

	/** The ski tab, shown at 南山 with GPS on or off, once it has the ski areas. */
	private void openSkiScreen(boolean gps) {
		// The same coordinates as fix 0, so the location starts out where the track begins.
		LocalData.latitude = 40.3269;
		LocalData.longitude = 116.8567;
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		// setup() runs the Host through create, start and resume, so the fragment is laid out
		// before any click.
		ski = Robolectric.buildActivity(Host.class).setup().get().findViewById(android.R.id.content);
		await(() -> !AreaProvider.getAreas().isEmpty());
	}

	private void click(int id) {
		ski.findViewById(id).performClick();
	}

	/** Taps 开始记录 and waits until the engine is locating. */
	private void startRecording() {
		click(R.id.start_record);
		// The engine has started only once it has registered for GPS updates through the shadow
		// manager; fixes sent before that would not reach it.
		await(() -> !shadowOf(locations()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	/** Taps 暂停 and waits for 继续 / 结束. */
	private void pauseRecording() {
		// The start button reads 暂停 only while recording, so this checks that the engine is
		// running before the tap that pauses it.
		assertEquals("暂停", text(ski, R.id.start_record));
		click(R.id.start_record);
		await(() -> ski.findViewById(R.id.stop_record).isShown());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The value of a figure (TextItem / UnitTextItem). */
	private static String value(View root, int item) {
		return text(root.findViewById(item), R.id.item_skitrace_image_text_value);
	}

	private static TextView button(Dialog d, String text) {
		// The confirm dialog's two buttons are chosen by their text: the right one if it matches,
		// otherwise the left one.
		TextView right = d.findViewById(R.id.confirm_right_tv);
		return right.getText().toString().equals(text) ? right : (TextView) d.findViewById(R.id.confirm_left_tv);
	}

	private static int rows(String table) {
		// Opens the app's database file directly; flag 0 is OPEN_READWRITE. The finally block
		// closes it even when the query throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("Record.db").getPath(), null, 0);
		try {
			return (int) android.database.DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	/** The local record's DataState (1 once the server has it). */
	private static long dataState(long start) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("Record.db").getPath(), null, 0);
		try {
			// longForQuery throws if no skitrace row has this StartTime, so callers wait for the
			// record before asking.
			return android.database.DatabaseUtils.longForQuery(db, "SELECT DataState FROM skitrace WHERE StartTime = ?", new String[] {String.valueOf(start)});
		} finally {
			db.close();
		}
	}

	private JSONObject uploaded(long start) {
		// Matches on the uploaded start time; if several rows match, the first one is returned.
		List<JSONObject> found = server.store().rows("skitraces", r -> r.optLong("starttime") == start);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Signed in as user 1, the history screen as 我的滑雪 opens it, once the sync has brought the seed record. */
	private SkiHistoryActivity openHistory() {
		signIn(1);
		SkiHistoryActivity h = launch(new Intent(app(), SkiHistoryActivity.class));
		await(() -> historyRow(h, 0) != null);
		return h;
	}

	/** Row n of the history list that is a record (not a month or the header), or null. */
	private static SwipeMenuLayout historyRow(SkiHistoryActivity h, int n) {
		ExpandableListView list = (ExpandableListView) h.findViewById(R.id.listview);
		// Measuring and laying out at a fixed 480 × 2000 px makes the list create its child views,
		// so rows can be counted without a window.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// childPosition is negative on month and header rows, so only record rows count; n--
			// counts down to the wanted row.
			if (v instanceof SwipeMenuLayout && ((SwipeMenuLayout) v).childPosition >= 0 && n-- == 0) {
				return (SwipeMenuLayout) v;
			}
		}
		return null;
	}

	/** The detail screen of a record, once it has loaded the record. */
	private SkiDetailActivity openDetail(Intent intent) {
		// The intent has to point at the detail screen, otherwise launching it would test the
		// wrong activity.
		assertEquals(SkiDetailActivity.class.getName(), intent.getComponent().getClassName());
		SkiDetailActivity d = launch(intent);
		// Figures are read only after the pager has its adapter and the ski-count view exists,
		// i.e. once the record has loaded.
		await(() -> ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter() != null && d.findViewById(R.id.skitrace_skicount) != null);
		return d;
	}

	@Test
	public void recordedTrackGivesItsFiguresAndIsKeptUploadedAndShown() {
		// The pressure sensor is registered before the ski screen opens, so fix feeds a reading
		// before each location.
		barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
		shadowOf(sensors()).addSensor(barometer);
		signIn(1);
		openSkiScreen(true);
		assertNull(ShadowDialog.getLatestDialog());
		startRecording();
		track(0, 15);
		// 14 steps × 55.6 m is 0.78 km; the top speed is fix 14's 24 m/s, 86.40 km/h; one descent
		// gives a downhill count of 1.
		await(() -> value(ski, R.id.skitrace_distance).equals("0.78"));
		assertEquals("86.40", value(ski, R.id.skitrace_speed));
		assertEquals("1", value(ski, R.id.skitrace_downhill_count));
		pauseRecording();
		click(R.id.stop_record);

		// Ending the recording opens the detail screen; its start_time extra is the key used to
		// find the record locally and on the server.
		Intent detail = awaitStarted();
		long start = detail.getLongExtra("start_time", 0);
		await(() -> uploaded(start) != null);
		// DataState becomes 1 only after the upload succeeds, so the local flag is checked after
		// the server row.
		await(() -> dataState(start) == 1);
		JSONObject up = uploaded(start);
		assertEquals("南山滑雪场", up.optString("location"));
		assertEquals(1, up.optInt("skicount"));
		assertEquals(778.4, up.optDouble("distance"), 0.1);
		assertEquals("开始记录", text(ski, R.id.start_record));
		assertEquals("0.00", value(ski, R.id.skitrace_distance));
		SkiingService.stopSkiingService(app(), com.raldetix.skiassistant.vipski.skiing.service.SkiingService.class);
		// Waits until no start is pending and every service has stopped itself, then checks that
		// exactly one record was stored.
		await(() -> shadowOf(app()).peekNextStartedService() == null && services.isEmpty());
		assertEquals(1, rows("skitrace"));

		View d = openDetail(detail).getWindow().getDecorView();
		assertEquals("0.78", value(d, R.id.skitrace_distance));
		// The track has no cable section, so the whole 0.78 km counts as skiing distance.
		assertEquals("0.00", value(d, R.id.skitrace_cable_distance));
		assertEquals("0.78", value(d, R.id.skitrace_ski_distance));
		assertEquals("86.40", value(d, R.id.skitrace_max_speed));
		assertEquals("1", value(d, R.id.skitrace_skicount));
		assertEquals("南山滑雪场", text(d, R.id.tv_ski_packet_name));
	}

	@Test
	public void skiScreenAsksForGpsAndLogin() {
		// GPS is off and no user is signed in, so both prompts should appear in turn.
		openSkiScreen(false);
		Dialog gps = ShadowDialog.getLatestDialog();
		assertEquals("GPS未开启", text(gps.getWindow().getDecorView(), R.id.confirm_title_tv));
		button(gps, "设置").performClick();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", awaitStarted().getAction());
		// Choosing 设置 opens the location settings and closes the dialog.
		assertFalse(gps.isShowing());

		click(R.id.start_record);
		// Without a signed-in user, the start button opens login instead of starting the engine,
		// so no service runs and the state stays stopped.
		assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
		runServices();
		assertTrue(services.isEmpty());
		assertEquals(SkiingService.STATE_STOP, SkiingService.SKISTATE);
	}

	@Test
	public void mapShowsStoredTrackThenLivePoints() {
		signIn(1);
		openSkiScreen(true);
		startRecording();
		// Nine fixes are recorded before the map opens; the stored polyline then holds 8 points.
		track(0, 9);
		click(R.id.skitrace_btn_map);
		SkiingMapActivity m = launch(awaitStarted());
		AMap map = ((MapView) m.findViewById(R.id.mapView)).getMap();
		await(() -> map.getPolylines().size() == 1);
		assertEquals(8, map.getPolylines().get(0).getPoints().size());
		fix(9, 19);
		Polyline live = map.getPolylines().get(1);
		// The live polyline starts at the stored track's last point, so the two lines join without
		// a gap.
		assertEquals(map.getPolylines().get(0).getPoints().get(7), live.getPoints().get(0));
		assertEquals(40.3314, live.getPoints().get(1).latitude, 1e-9);
	}

	@Test
	public void slowSpeedPausesAfterTenTicksAndSpeedResumes() {
		signIn(1);
		openSkiScreen(true);
		startRecording();
		// Fix 1 sets a speed of 0.5 m/s; after 9 more seconds the engine is still running and the
		// 10th second pauses it.
		fix(0, 5);
		fix(1, 0.5f);
		idle(9);
		assertEquals(SkiingService.STATE_RUNNING, SkiingService.SKISTATE);
		idle(1);
		assertEquals(SkiingService.STATE_PAUSE, SkiingService.SKISTATE);
		assertTrue(ski.findViewById(R.id.stop_record).isShown());
		// The countdown starts at 59:59 the moment the engine pauses.
		assertEquals("倒计时 59:59后将自动结束本次记录", text(ski, R.id.skitrace_stop_tip));

		// A fix at 5 m/s moves the engine from paused back to running.
		fix(2, 5);
		idle(1);
		assertEquals(SkiingService.STATE_RUNNING, SkiingService.SKISTATE);
		assertEquals("暂停", text(ski, R.id.start_record));
		fix(3, 0.5f);
		idle(9);
		assertEquals(SkiingService.STATE_RUNNING, SkiingService.SKISTATE);
		idle(1);
		assertEquals(SkiingService.STATE_PAUSE, SkiingService.SKISTATE);

		// under 500 m: ending asks first, and the record is dropped
		click(R.id.stop_record);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("无法保存", text(ask.getWindow().getDecorView(), R.id.confirm_title_tv));
		assertEquals(SkiingService.STATE_PAUSE, SkiingService.SKISTATE);
		button(ask, "确定").performClick();
		await(() -> SkiingService.SKISTATE == SkiingService.STATE_STOP);
		await(() -> rows("skitrace") == 0);
		assertEquals(0, rows("point"));
		// Once the record is dropped, no detail screen is opened.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void pausedRecordingEndsItselfAfterAnHour() {
		signIn(1);
		openSkiScreen(true);
		startRecording();
		// 12 fixes make 11 steps, 611.6 m, which shows as 0.61.
		track(0, 12);
		await(() -> value(ski, R.id.skitrace_distance).equals("0.61"));
		pauseRecording();
		// After 3599 s paused the countdown shows 00:01; one more second ends the recording and
		// opens its detail screen.
		idle(3599);
		assertEquals(SkiingService.STATE_PAUSE, SkiingService.SKISTATE);
		assertEquals("倒计时 00:01后将自动结束本次记录", text(ski, R.id.skitrace_stop_tip));
		idle(1);
		assertEquals(SkiingService.STATE_STOP, SkiingService.SKISTATE);
		assertEquals("开始记录", text(ski, R.id.start_record));
		assertFalse(ski.findViewById(R.id.skitrace_stop_tip).isShown());
		assertEquals(SkiDetailActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void historyListsTheSyncedRecords() {
		// The figures below come from user 1's seed record that the sync brings in; there is only
		// one, so row 1 is null.
		SkiHistoryActivity h = openHistory();
		assertEquals("您共去过1个雪场，滑行1.20公里，滑降1次，滑行0.50h，最高速度30.60km/h", text(h.getWindow().getDecorView(), R.id.header_tv_content));
		ExpandableListView list = (ExpandableListView) h.findViewById(R.id.listview);
		assertEquals("2017年01月", text(list, R.id.title_datetime));
		assertEquals("1.20km", text(list, R.id.title_sum_distance));
		View row = historyRow(h, 0).getContentView();
		assertEquals("南山滑雪场", text(row, R.id.item_time));
		assertEquals("1.20", text(row, R.id.item_distance));
		assertEquals("30.60", text(row, R.id.item_max_speed));
		assertEquals("00:30:00", text(row, R.id.item_duration));
		assertNull(historyRow(h, 1));
	}

	@Test
	public void swipeDeleteRemovesTheRecordHereAndOnTheServer() {
		SkiHistoryActivity h = openHistory();
		SwipeMenuLayout row = historyRow(h, 0);
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		await(() -> historyRow(h, 0) == null);
		// The server keeps the row and marks it with datastate -1.
		await(() -> uploaded(SEED_START).optInt("datastate") == -1);
	}

	@Test
	public void syncUploadsRecordsMadeOffline() {
		signIn(1);
		openSkiScreen(true);
		startRecording();
		track(0, 15);
		await(() -> value(ski, R.id.skitrace_distance).equals("0.78"));
		pauseRecording();
		String online = AppConfig.SERVER_URL;
		// Pointing the server URL at a path under "offline/" makes the upload at the end of
		// recording fail, so the record stays local.
		AppConfig.SERVER_URL = online + "offline/";
		click(R.id.stop_record);
		long start = awaitStarted().getLongExtra("start_time", 0);
		await(() -> shadowOf(app()).peekNextStartedService() == null && services.isEmpty());
		// The URL is restored before the history screen opens, so its sync can reach the server.
		AppConfig.SERVER_URL = online;
		assertNull(uploaded(start));

		launch(new Intent(app(), SkiHistoryActivity.class));
		await(() -> uploaded(start) != null);
		await(() -> dataState(start) == 1);
		JSONObject up = uploaded(start);
		assertEquals(1, up.optInt("skicount"));
		assertEquals(778.4, up.optDouble("distance"), 0.1);
		// The upload is signed with the MD5 of the user id "1" followed by the start time.
		assertEquals(Skitrace.encryptMD5("1" + start), up.optString("datasign"));
	}

	@Test
	public void detailShowsDataChartAndMapRenamesAndShares() {
		SkiHistoryActivity h = openHistory();
		ExpandableListView list = (ExpandableListView) h.findViewById(R.id.listview);
		// Clicks the record row through the list so the activity's item-click handling opens the
		// detail screen.
		list.performItemClick(historyRow(h, 0), list.getPositionForView(historyRow(h, 0)), 0);
		Intent intent = awaitStarted();
		assertEquals(SEED_START, intent.getLongExtra("start_time", 0));
		SkiDetailActivity d = openDetail(intent);
		View v = d.getWindow().getDecorView();
		assertEquals("1.20", value(v, R.id.skitrace_distance));
		// The seed record splits its 1.20 km into 0.40 km on the cable and 0.80 km skiing.
		assertEquals("0.40", value(v, R.id.skitrace_cable_distance));
		assertEquals("0.80", value(v, R.id.skitrace_ski_distance));
		assertEquals("30.60", value(v, R.id.skitrace_max_speed));
		assertEquals("12°", value(v, R.id.skitrace_max_degree));
		assertEquals("420", text(v, R.id.tv_maxAlitude));
		assertEquals("300", text(v, R.id.tv_minAlitude));
		assertEquals("00:30:00", value(v, R.id.skitrace_time));
		assertEquals("30.60", ((SpeedChart) v.findViewById(R.id.char1)).getMaxSpeed());
		assertEquals("420", ((AltitudeChart) v.findViewById(R.id.char2)).getmMaxAlitude());
		// The map sits in a SupportMapFragment nested in the first fragment of the detail screen.
		AMap map = ((com.amap.api.maps.SupportMapFragment) d.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(2, map.getPolylines().size());
		assertEquals(Color.parseColor("#ff8400"), map.getPolylines().get(0).getColor());
		assertEquals(2, map.getPolylines().get(1).getPoints().size());
		assertEquals("1", text(v, R.id.tv_ski_count));

		v.findViewById(R.id.detial_iv_edit).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.confirm_edit)).setText("万龙滑雪场");
		// Confirming the new name updates the detail header; a freshly opened history screen shows
		// it too, so the rename is stored.
		button(edit, "确定").performClick();
		assertEquals("万龙滑雪场", text(v, R.id.tv_ski_packet_name));
		SkiHistoryActivity again = launch(new Intent(app(), SkiHistoryActivity.class));
		await(() -> historyRow(again, 0) != null);
		assertEquals("万龙滑雪场", text(historyRow(again, 0).getContentView(), R.id.item_time));

		v.findViewById(R.id.view_top_rightimg).performClick();
		// The share dialog is posted to the looper, so it is idled before the dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_share_wechat).performClick();
		await(() -> "WEIXIN平台分享成功".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap shared = (Bitmap) ((BaseShareContent) UMServiceFactory.getUMSocialService("com.umeng.share").getLastMedia()).getShareImage().getSource();
		// The shared image is taller than the visible body, so it holds more than the screen
		// shows.
		assertTrue(shared.getHeight() > d.findViewById(R.id.view_body).getHeight());
		// The share link carries the record's start time and the android source tag.
		assertTrue(((BaseShareContent) UMServiceFactory.getUMSocialService("com.umeng.share").getLastMedia()).getTargetUrl().endsWith("&starttime=" + SEED_START + "&source=android"));
	}
}
