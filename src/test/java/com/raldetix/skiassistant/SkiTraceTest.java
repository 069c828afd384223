/*
 * Exercises the ski recorder and its diary under Robolectric. Locations are fed through the
 * location manager shadow, records are kept in the LitePal database, and the season diary is built
 * from server stories and traces plus local records. It also covers the record and story detail
 * screens, the history list, the skier survey, and the image, video, share and sign-in publish
 * screens. A content provider registered for the MediaStore authority serves photo and video rows
 * from static lists. emptyDevice clears those lists before each test, together with the static
 * PublishActivity.selectedImages, so nothing carries over between tests. Screens opened for a
 * result are launched from the captured Intent, and their result is handed back with receiveResult
 * before the caller is checked. Uploads are verified by decoding the base64 data the server stored
 * and comparing it with the file's own name.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.raldetix.skiassistant.activity.SkiRecordActivity;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.publish.SharePublishActivity;
import com.raldetix.skiassistant.vipski.publish.SignPublishActivity;
import com.raldetix.skiassistant.vipski.publish.model.PublishInfo;
import com.raldetix.skiassistant.vipski.publish.model.SignResult;
import com.raldetix.skiassistant.vipski.skitrace.activity.SkiTraceDetailActivity;
import com.raldetix.skiassistant.vipski.skitrace.activity.SkiTraceHistoryListActivity;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTracePoint;
import com.raldetix.skiassistant.vipski.skitrace.db.RecordStore;
import com.raldetix.skiassistant.vipski.skitrace.service.SkiRecordService;
import com.raldetix.skiassistant.vipski.util.AreaProvider;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.ralvotro.multiphotopicker.model.ImageItem;
import com.ralvotro.multiphotopicker.view.PublishActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

public class SkiTraceTest extends AppTest {

	/** The device's media store: the photos and videos a test puts on the device (path, album or length). */
	public static class Media extends DeviceProvider {
		static final List<Object[]> photos = new ArrayList<>(), videos = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any URI with a video path segment reads the video list, and every other URI reads
			// the photos. Selection, arguments and sort order are ignored, so rows come back in
			// insertion order.
			for (Object[] row : uri.getPathSegments().contains("video") ? videos : photos) {
				cursor.addRow(row);
			}
			return cursor;
		}
	}

	@Before
	public void emptyDevice() {
		Media.photos.clear();
		Media.videos.clear();
		PublishActivity.selectedImages.clear();
		// Registered before each test so the app's MediaStore queries reach Media instead of the
		// framework's provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Granted up front so the storage permission is already held when the gallery and publish
		// screens check it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** A file on the device holding its own name; its path. */
	private static String file(String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// The content is the name itself, so an upload can be identified by decoding its stored
		// bytes; a.jpg, for example, holds the five bytes of "a.jpg".
		Files.write(f.toPath(), name.getBytes());
		return f.getPath();
	}

	/** The bytes the stand-in server keeps for an uploaded file. */
	private JSONObject upload(String url) {
		// Parses everything after the first "id=" as the file id, so the URL must end with that
		// number or Integer.parseInt throws.
		return server.store().find("uploads", "fileid", Integer.parseInt(url.substring(url.indexOf("id=") + 3)));
	}

	private static LocationManager locations() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The recorder's screen, its service bound as Android binds it, with GPS on or off. */
	private SkiRecordActivity openRecorder(boolean gps) {
		// Set before setup because the screen reports the GPS state as soon as it starts, as
		// gpsOffAsksToOpenLocationSettings checks right after opening.
		shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		SkiRecordService service = Robolectric.buildService(SkiRecordService.class).create().get();
		// The service is created first and its binder is registered for the service's
		// ComponentName, so the activity's bindService connects to this instance during setup.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), SkiRecordService.class), service.onBind(new Intent()));
		return Robolectric.buildActivity(SkiRecordActivity.class).setup().get();
	}

	/**
	 * Counts the locations sent in this test. JUnit 4 creates a new instance for each test, so the
	 * count starts at 0 every time.
	 */
	private int fixes;

	/** A GPS fix (accurate to 5 m) at that latitude and height, 2 s after the last. */
	private void fix(double lat, double alt, float speed) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		// Longitude is fixed, so locations move only north; 0.002° of latitude is about 222 m.
		l.setLongitude(116.0);
		l.setAltitude(alt);
		l.setSpeed(speed);
		l.setAccuracy(5);
		// Both clocks advance 2 s per location: the third one has time 6000 ms and elapsed
		// realtime 6,000,000,000 ns.
		l.setTime(++fixes * 2000L);
		l.setElapsedRealtimeNanos(fixes * 2_000_000_000L);
		shadowOf(locations()).simulateLocation(l);
		// Idling delivers the location to listeners on the main looper before the next one is
		// sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The value shown by one of the data tab's figures. */
	private static String figure(Activity a, int id) {
		// Every figure reuses the same inner value id, so the lookup is scoped to that figure's
		// view first.
		return ((TextView) a.findViewById(id).findViewById(R.id.item_skitrace_image_text_value)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks the view under root that shows that text. */
	private static boolean tap(View root, String text) {
		// Depth-first search; only the first view whose text matches is clicked, and the search
		// stops there.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return true;
		}
		// The instanceof check in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (tap(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps that button of the latest dialog (an action sheet, a date picker...). */
	private static void tapInDialog(String text) {
		// Idles before the search so a dialog whose show was posted is on screen, and again
		// afterwards so whatever the button posted has run.
		shadowOf(Looper.getMainLooper()).idle();
		// Searches the whole decor view, so buttons outside the content frame are found too; the
		// text is the failure message.
		assertTrue(text, tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the diary row with that text; the screen it asked for. */
	private static Intent openDiaryRow(Activity a, String row) {
		ListView list = a.findViewById(R.id.main_list);
		// Offset by one because list position 0 is the header, which diary() skips.
		shadowOf(list).performItemClick(diary(a).indexOf(row) + 1);
		return nextStarted();
	}

	/** Picks the row with that text in the latest list dialog (a SelectDialog); false if it has none. */
	private static boolean choose(String item) {
		// The dialog's content frame holds the ListView as its first child; rows are matched by
		// their toString.
		ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(list.getItemAtPosition(i).toString())) {
				shadowOf(list).performItemClick(i);
				return true;
			}
		}
		return false;
	}

	@Test
	public void recordsRunOnDataAndMapTabs() {
		signIn(1);
		SkiRecordActivity a = openRecorder(true);
		// The record buttons stay hidden until the menu's sign entry is tapped.
		assertEquals(View.GONE, a.findViewById(R.id.fragment_main_skitrace_recordbutton_layout).getVisibility());
		click(a, R.id.btn_menu);
		click(a, R.id.sign_space);
		assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_main_skitrace_recordbutton_layout).getVisibility());
		click(a, R.id.skitrace_type);
		assertTrue(choose("单板"));
		assertEquals("单板", text(a, R.id.skitrace_type_tv));
		click(a, R.id.start_record);
		// While recording, the start button shows the pause label.
		assertEquals("暂停", text(a, R.id.start_record));
		// Four locations 0.002° apart make three legs of about 222 m, about 667 m in all, shown as
		// 0.67 km. The top speed of 12 m/s is 43.2 km/h. The climb to 1030 m and drop to 990 m
		// count as one downhill.
		fix(40.000, 1000, 2);
		fix(40.002, 1030, 5);
		fix(40.004, 1005, 12);
		fix(40.006, 990, 8);
		assertEquals("GPS信号强", text(a, R.id.view_gps_title));
		assertEquals("0.67", figure(a, R.id.skitrace_distance));
		assertEquals("43.20", figure(a, R.id.skitrace_speed));
		assertEquals("1", figure(a, R.id.skitrace_downhill_count));

		click(a, R.id.fragment_trace_menu3);
		MapView map = (MapView) a.findViewById(R.id.mapView);
		// Idling 5 s runs any delayed drawing on the map tab; waitUntil then covers work still
		// pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitUntil(() -> !map.getMap().getPolylines().isEmpty());
		// All four points of the run form a single polyline.
		assertEquals(4, map.getMap().getPolylines().get(0).getPoints().size());

		click(a, R.id.start_record);
		assertEquals(View.VISIBLE, a.findViewById(R.id.stop_record).getVisibility());
		// Sent while paused, and not kept: the saved record below still has four points and about
		// 667 m.
		fix(40.100, 990, 8);
		click(a, R.id.state_record);
		click(a, R.id.start_record);
		click(a, R.id.stop_record);
		assertEquals("开始记录", text(a, R.id.start_record));
		List<Record> records = DataSupport.findAll(Record.class);
		assertEquals(1, records.size());
		// Distance is in metres, with a 1 m tolerance.
		assertEquals(667, records.get(0).getDistance(), 1);
		assertEquals(1, records.get(0).getSkiCount());
		assertEquals("单板", records.get(0).getSkiTypeName());
		assertEquals(4, Record.getPointsByRecordId(records.get(0).getId()).size());
	}

	@Test
	public void shortRunIsDiscardedAfterAsking() {
		signIn(1);
		SkiRecordActivity a = openRecorder(true);
		click(a, R.id.fragment_trace_menu2);
		click(a, R.id.start_record);
		// Two points 0.001° apart, about 111 m, make a run the stop dialog will not save.
		fix(40.000, 1000, 2);
		fix(40.001, 1000, 2);
		click(a, R.id.start_record);
		click(a, R.id.stop_record);
		// Cancelling keeps the record and leaves the stop button showing. Confirming the second
		// time deletes both the record and its points.
		answer("无法保存", "取消");
		assertEquals(1, DataSupport.count(Record.class));
		assertEquals(View.VISIBLE, a.findViewById(R.id.stop_record).getVisibility());
		click(a, R.id.stop_record);
		answer("无法保存", "确定");
		assertEquals(0, DataSupport.count(Record.class));
		assertEquals(0, DataSupport.count(SkiTracePoint.class));
		assertEquals("开始记录", text(a, R.id.start_record));
	}

	@Test
	public void gpsOffAsksToOpenLocationSettings() {
		SkiRecordActivity a = openRecorder(false);
		// With GPS off, the status title says so and a dialog offers the system location settings.
		assertEquals("GPS未开启", text(a, R.id.view_gps_title));
		answer("GPS未开启", "设置");
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
	}

	/** The texts of the diary's rows (below its header). */
	private static List<String> diary(Activity a) {
		ListView list = a.findViewById(R.id.main_list);
		List<String> rows = new ArrayList<>();
		// Starts at 1 to skip the header. Each row's view is built through the adapter, so rows
		// need not be on screen to be read.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.diary_item_text)).getText().toString());
		}
		return rows;
	}

	@Test
	public void diaryShowsSeasonFiguresAndOtherSeasons() throws Exception {
		// Dated in the 2015-16 season, so the diary lists it only once that season is chosen
		// below.
		server.store().insert("stories", "storyid", new JSONObject("{reguserid: 1, type: 2, source: 2, content: '万龙初雪', "
				+ "placename: '万龙滑雪场', publishtime: 1450600000000, imagelist: []}"));
		signIn(1);
		SkiRecordActivity a = openRecorder(true);
		waitUntil(() -> diary(a).size() == 2);
		assertEquals("2016-17年雪季", text(a, R.id.diary_title));
		// The current season lists a story and a trace. A trace row reads as ski type, distance in
		// km, duration and top speed.
		assertEquals(Arrays.asList("南山第一滑，雪况不错", "双板  1.20公里  00:30:00  最高30.60km/h"), diary(a));
		String header = text(a, R.id.diary_header_tv);
		// The day count is not checked. The other figures sum the season's traces: 1.2 km, one
		// downhill, 0.5 hours and 30.6 km/h.
		assertTrue(header, header.startsWith("去过1个雪场，滑雪") && header.endsWith("天，使用雪记滑行1.2公里，滑降1次，滑行0.5小时，最高速度30.6公里/小时。"));

		click(a, R.id.snow_year);
		assertTrue(choose("2015-16年雪季"));
		waitUntil(() -> diary(a).equals(Arrays.asList("万龙初雪")));
		assertEquals("2015-16年雪季", text(a, R.id.diary_title));
		// A season with only a story still counts its resort and its day, but every trace figure
		// is zero.
		assertEquals("去过1个雪场，滑雪1天，使用雪记滑行0.0公里，滑降0次，滑行0.0小时，最高速度0.0公里/小时。", text(a, R.id.diary_header_tv));
	}

	@Test
	public void surveyAsksNewSkierAndKeepsAnswers() {
		signIn(3);
		openRecorder(true);
		// For signed-in user 3, opening the recorder shows the survey dialog.
		Dialog survey = ShadowDialog.getLatestDialog();
		assertTrue(survey.isShowing());
		((WheelView) survey.findViewById(R.id.survey_type).findViewById(R.id.survey_type_wheelview)).setCurrentItem(1);
		survey.findViewById(R.id.type_next_btn).performClick();
		((WheelView) survey.findViewById(R.id.survey_level).findViewById(R.id.survey_type_wheelview)).setCurrentItem(2);
		survey.findViewById(R.id.survey_level_btn_next).performClick();
		// Moving on with the days field still empty is refused with a toast.
		survey.findViewById(R.id.survey_time_btn_next).performClick();
		assertEquals("请输入数字", ShadowToast.getTextOfLatestToast());
		((EditText) survey.findViewById(R.id.survey_time_et_time)).setText("12");
		survey.findViewById(R.id.survey_time_btn_next).performClick();
		waitUntil(() -> "12".equals(LocalData.userDetail.getSkiday()));
		JSONObject user = server.store().find("users", "reguserid", 3);
		assertEquals("12", user.optString("skiday"));
		assertEquals("双板", user.optString("skitype"));
		assertEquals("黑道(高级)", user.optString("skilevel"));
		// Idling 20 s lets the progress reach 100%, after which the dialog is closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("100%", text(survey, R.id.progress_percent));
		assertFalse(survey.isShowing());
	}

	@Test
	public void recordDetailOpensFromDiaryAndDeletesRecord() throws Exception {
		// A server trace with no points on the device: opening its row only shows the no-track
		// toast.
		server.store().insert("skitraces", "id", new JSONObject("{reguserid: 1, starttime: 1483336800000, finishtime: 1483340400000, "
				+ "distance: 3000, maxspeed: 10, skicount: 2, location: '南山滑雪场', skitype: '单板', datastate: 0}"));
		signIn(1);
		SkiRecordActivity a = openRecorder(true);
		waitUntil(() -> diary(a).size() == 3);
		// The local record has the same start time as the 1.20 km diary row, so opening that row
		// shows this record and its two points.
		Record r = new Record();
		r.setStartTime(1483250400000L);
		r.setFinishTime(1483252200000L);
		r.setDistance(1200);
		r.setSkiTypeId(1);
		r.setLocation("南山滑雪场");
		r.save();
		new SkiTracePoint(r.getId(), r.getStartTime(), 40.3269, 116.8567, 300, 0, r.getStartTime(), 0).save();
		new SkiTracePoint(r.getId(), r.getStartTime(), 40.3290, 116.8602, 420, 3, r.getStartTime() + 60000, 0).save();

		// The 3.00 km row is the trace inserted above.
		shadowOf((ListView) a.findViewById(R.id.main_list)).performItemClick(diary(a).indexOf("单板  3.00公里  01:00:00  最高36.00km/h") + 1);
		assertEquals("没有找到对应的滑雪轨迹数据", ShadowToast.getTextOfLatestToast());
		Intent open = openDiaryRow(a, "双板  1.20公里  00:30:00  最高30.60km/h");
		Activity detail = launch(open);
		assertEquals("双板", text(detail, R.id.detail_ski_type));
		assertEquals("南山滑雪场", text(detail, R.id.detail_location));
		MapView map = detail.findViewById(R.id.bmapView);
		waitUntil(() -> map.getMap().getPolylines().size() == 1);
		assertEquals(2, map.getMap().getPolylines().get(0).getPoints().size());
		click(detail, R.id.detial_iv_edit);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_edit)).setText("万龙滑雪场");
		answer("修改雪场", "确定");
		assertEquals("万龙滑雪场", text(detail, R.id.detail_location));
		// Editing the resort changes both the screen and the record kept on the device.
		assertEquals("万龙滑雪场", RecordStore.findByStartTime(1483250400000L).getLocation());

		click(detail, R.id.view_top_rightimg);
		tapInDialog("删除");
		waitUntil(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// On the server, the trace is marked with datastate -1 rather than removed, while the
		// local record is deleted.
		assertEquals(-1, server.store().find("skitraces", "starttime", 1483250400000L).optInt("datastate"));
		assertEquals(null, RecordStore.findByStartTime(1483250400000L));
		// The detail's result is handed back by hand, and the diary reloads without the deleted
		// row.
		shadowOf(a).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitUntil(() -> diary(a).size() == 2);
		assertFalse(diary(a).contains("双板  1.20公里  00:30:00  最高30.60km/h"));
	}

	@Test
	public void diaryStoryOpensAndIsDeleted() {
		signIn(1);
		SkiRecordActivity a = openRecorder(true);
		waitUntil(() -> diary(a).size() == 2);
		Intent open = openDiaryRow(a, "南山第一滑，雪况不错");
		Activity detail = launch(open);
		assertEquals("南山第一滑，雪况不错", text(detail, R.id.image_detail_content));
		assertEquals("南山滑雪场", text(detail, R.id.image_detail_location));

		click(detail, R.id.view_top_rightimg);
		tapInDialog("删除");
		waitUntil(detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A deleted story is removed from the server's table outright.
		assertEquals(null, server.store().find("stories", "storyid", 1));
		shadowOf(a).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		waitUntil(() -> diary(a).size() == 1);
	}

	/** A record kept on the device, as the recorder leaves it. */
	private static Record record(long start, long finish, double distance, String location) {
		Record r = new Record();
		r.setStartTime(start);
		r.setFinishTime(finish);
		r.setDistance(distance);
		r.setLocation(location);
		r.save();
		return r;
	}

	@Test
	public void historyListsRecordsByMonthAndDeletes() {
		signIn(1);
		record(1483250400000L, 1483252200000L, 1200, "南山滑雪场");
		// This record has no distance or location, yet its history row shows 0.22 km (0.002° of
		// latitude) and 00:02:00. The duration runs from the record's start to its last point, 120
		// s later.
		Record unfinished = record(1486000000000L, 0, 0, null);
		new SkiTracePoint(unfinished.getId(), 1486000000000L, 40.000, 116.0, 1000, 3, 1486000060000L, 0).save();
		new SkiTracePoint(unfinished.getId(), 1486000000000L, 40.002, 116.0, 990, 5, 1486000120000L, 0).save();
		Activity history = Robolectric.buildActivity(SkiTraceHistoryListActivity.class).setup().get();
		ExpandableListView list = history.findViewById(R.id.listview);
		// Two month groups are expected, February 2017 first, then January.
		waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals("2017年02月", ((TextView) groups.getGroupView(0, true, null, list).findViewById(R.id.title_datetime)).getText().toString());
		View row = groups.getChildView(0, 0, true, null, list);
		// A null location shows the unknown-resort label.
		assertEquals("未知雪场", ((TextView) row.findViewById(R.id.item_time)).getText().toString());
		assertEquals("0.22", ((TextView) row.findViewById(R.id.item_distance)).getText().toString());
		assertEquals("00:02:00", ((TextView) row.findViewById(R.id.item_duration)).getText().toString());

		// The first child of the January row holds its menu, and that menu's first item deletes
		// the record.
		ViewGroup menu = (ViewGroup) ((ViewGroup) groups.getChildView(1, 0, true, null, list)).getChildAt(0);
		menu.getChildAt(0).performClick();
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(null, RecordStore.findByStartTime(1483250400000L));
		// The server update comes after the local delete, so it is awaited separately.
		waitUntil(() -> server.store().find("skitraces", "starttime", 1483250400000L).optInt("datastate") == -1);

		// row was built from group 0 before the delete, so it is the unfinished record; clicking
		// it opens the detail with the Record as a serializable extra.
		list.performItemClick(row, 1, 0);
		Intent detail = nextStarted();
		assertEquals(SkiTraceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1486000000000L, ((Record) detail.getSerializableExtra("data")).getStartTime());
	}

	/** Picks these photos of the device through the publish screen's gallery. */
	private static void pick(Activity publish, String... names) {
		// The add cell sits after the images already picked, so its position equals
		// selectedImages.size().
		shadowOf((GridView) publish.findViewById(R.id.gridview)).performItemClick(PublishActivity.selectedImages.size());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup is handled only when it is showing; in that case, its album entry is chosen.
		if (popup != null && popup.isShowing()) {
			popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		}
		Activity gallery = launch(nextStarted());
		// Opens the first album, the one the Camera rows fall into.
		shadowOf((ListView) gallery.findViewById(R.id.bucket_list)).performItemClick(0);
		GridView grid = gallery.findViewById(R.id.bucket_grid);
		for (String name : names) {
			for (int i = 0; i < grid.getCount(); i++) {
				// Matched by path suffix, so each name must be unique among the listed photos;
				// grid order, not argument order, decides the order of selection.
				if (grid.getItemAtPosition(i).toString().endsWith("/" + name)) {
					shadowOf(grid).performItemClick(i);
				}
			}
		}
		click(gallery, R.id.bucket_finish);
	}

	/** The diary's publish screen, opened from the recorder's diary menu. */
	private static Intent openFromMenu(Activity a, int item) {
		click(a, R.id.btn_menu);
		click(a, item);
		return nextStarted();
	}

	/** Picks the first day of this month and the first resort offered. */
	private static void pickDateAndResort(Activity p) {
		click(p, R.id.et_date_content);
		// Taps the day labelled 1 in the date dialog.
		tapInDialog("1");
		click(p, R.id.et_snowpack_content);
		assertEquals(View.VISIBLE, p.findViewById(R.id.snowpack_picker).getVisibility());
		// Saving without turning the wheel keeps its first resort.
		click(p, R.id.snowpack_picker_wheel_save);
	}

	/** The season (e.g. "2025-26年雪季") this month belongs to, as the season picker names it. */
	private static String thisSeason() {
		Calendar now = Calendar.getInstance();
		// Seasons start in July: March 2026 gives 2025 and then 2025-26, and so does July 2025.
		int start = now.get(Calendar.MONTH) >= Calendar.JULY ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
		return start + "-" + (start % 100 + 1) + "年雪季";
	}

	@Test
	public void imageDiaryIsPublishedAndShowsInDiary() throws Exception {
		Media.photos.add(new Object[]{file("a.jpg"), "Camera"});
		Media.photos.add(new Object[]{file("b.jpg"), "Camera"});
		Media.photos.add(new Object[]{file("c.jpg"), "Camera"});
		signIn(1);
		SkiRecordActivity a = openRecorder(true);
		// The resort list must be loaded before the resort picker is used.
		waitUntil(() -> !AreaProvider.getAreas().isEmpty());
		Intent open = openFromMenu(a, R.id.user_home_space);
		Activity p = launch(open);
		// Waits until the two ski-type tags have loaded before tapping one.
		waitUntil(() -> ((ViewGroup) p.findViewById(R.id.tagView_type).findViewById(R.id.tag)).getChildCount() == 2);
		// b.jpg is left out, so exactly two images upload, in picking order.
		pick(p, "a.jpg", "c.jpg");
		((EditText) p.findViewById(R.id.et_content)).setText("崇礼第一天");
		pickDateAndResort(p);
		assertEquals("南山滑雪场", text(p, R.id.et_snowpack_content));
		tap(p.findViewById(R.id.tagView_type), "单板");
		tap(p.findViewById(R.id.tagView_skill), "刻滑");
		tap(p.findViewById(R.id.toolbar), "发布");
		waitUntil(p::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject story = server.store().find("stories", "content", "崇礼第一天");
		assertEquals(3, story.optInt("type"));
		assertEquals(2, story.optInt("source"));
		assertEquals("南山滑雪场", story.optString("placename"));
		assertEquals("1-5天", story.optString("days"));
		assertEquals("单板", story.optString("skitype"));
		assertEquals("刻滑", story.optString("level"));
		JSONArray images = story.optJSONArray("imagelist");
		assertEquals(2, images.length());
		// The stored upload decodes to the file's own name, so this image is a.jpg.
		assertEquals("a.jpg", new String(Base64.getDecoder().decode(upload(images.getJSONObject(0).getString("imageurl")).getString("data"))));
		assertEquals("c.jpg", new String(Base64.getDecoder().decode(upload(images.getJSONObject(1).getString("imageurl")).getString("data"))));

		shadowOf(a).receiveResult(open, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// Reopens the season picker until the current season is offered, because the season list
		// arrives asynchronously.
		waitUntil(() -> {
			click(a, R.id.snow_year);
			return choose(thisSeason());
		});
		waitUntil(() -> diary(a).equals(Arrays.asList("崇礼第一天")));
	}

	@Test
	public void imageDiaryNeedsLoginImageShortTextDateAndResort() throws Exception {
		Media.photos.add(new Object[]{file("a.jpg"), "Camera"});
		SkiRecordActivity a = openRecorder(true);
		assertEquals(LoginActivity.class.getName(), openFromMenu(a, R.id.user_home_space).getComponent().getClassName());
		signIn(1);
		waitUntil(() -> !AreaProvider.getAreas().isEmpty());
		Activity p = launch(openFromMenu(a, R.id.user_home_space));
		tap(p.findViewById(R.id.toolbar), "发布");
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
		pick(p, "a.jpg");
		((EditText) p.findViewById(R.id.et_content)).setText("雪".repeat(141));
		tap(p.findViewById(R.id.toolbar), "发布");
		assertEquals("超过字数限制", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.et_content)).setText("雪".repeat(140));
		tap(p.findViewById(R.id.toolbar), "发布");
		assertEquals("请选择发布时间", ShadowToast.getTextOfLatestToast());
		click(p, R.id.et_date_content);
		tapInDialog("1");
		tap(p.findViewById(R.id.toolbar), "发布");
		assertEquals("请选择雪场", ShadowToast.getTextOfLatestToast());
		// The table still holds only its two starting stories, so none of the refused attempts
		// published anything.
		assertEquals(2, server.store().table("stories").length());
	}

	@Test
	public void videoDiaryIsPublishedAndShowsInDiary() throws Exception {
		// Only the 12 s video is listed, not the 0.5 s or the 45 s one; 12000 ms shows as 0:12.
		Media.videos.add(new Object[]{file("short.mp4"), 500L});
		String run = file("run.mp4");
		Media.videos.add(new Object[]{run, 12000L});
		Media.videos.add(new Object[]{file("long.mp4"), 45000L});
		signIn(1);
		SkiRecordActivity a = openRecorder(true);
		waitUntil(() -> !AreaProvider.getAreas().isEmpty());
		Intent open = openFromMenu(a, R.id.share_space);
		Activity p = launch(open);
		((EditText) p.findViewById(R.id.et_content)).setText("万龙视频");
		pickDateAndResort(p);
		tap(p.findViewById(R.id.toolbar), "发布");
		assertEquals("请添加视频", ShadowToast.getTextOfLatestToast());

		click(p, R.id.ski_tarce_video_add);
		Intent pick = nextStarted();
		Activity videos = launch(pick);
		GridView grid = videos.findViewById(R.id.video_grid);
		waitUntil(() -> grid.getCount() == 1);
		assertEquals("0:12", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_time)).getText().toString());
		shadowOf(grid).performItemClick(0);
		shadowOf(p).receiveResult(pick, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
		// Once a video is chosen, the add button is hidden.
		assertEquals(View.GONE, p.findViewById(R.id.ski_tarce_video_add).getVisibility());
		click(p, R.id.ski_tarce_video);
		Intent preview = nextStarted();
		// The preview receives the chosen file's path.
		assertEquals(run, preview.getStringExtra("EXTRA_INDEX"));
		Activity player = launch(preview);
		tap(player.findViewById(R.id.topbar), "删除");
		shadowOf(p).receiveResult(preview, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		// Deleting in the player brings the add button back.
		assertEquals(View.VISIBLE, p.findViewById(R.id.ski_tarce_video_add).getVisibility());

		click(p, R.id.ski_tarce_video_add);
		pick = nextStarted();
		videos = launch(pick);
		GridView again = videos.findViewById(R.id.video_grid);
		waitUntil(() -> again.getCount() == 1);
		shadowOf(again).performItemClick(0);
		shadowOf(p).receiveResult(pick, shadowOf(videos).getResultCode(), shadowOf(videos).getResultIntent());
		// With the file moved away, publishing fails at compression with a toast. Moving it back
		// lets the next attempt succeed.
		new File(run).renameTo(new File(run + ".moved"));
		tap(p.findViewById(R.id.toolbar), "发布");
		waitUntil(() -> "视频压缩失败".equals(ShadowToast.getTextOfLatestToast()));
		new File(run + ".moved").renameTo(new File(run));
		tap(p.findViewById(R.id.toolbar), "发布");
		waitUntil(p::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject story = server.store().find("stories", "content", "万龙视频");
		assertEquals(4, story.optInt("type"));
		assertEquals("南山滑雪场", story.optString("placename"));
		// The uploaded video decodes to the file's own name.
		assertEquals("run.mp4", new String(Base64.getDecoder().decode(upload(story.getString("videourl")).getString("data"))));

		shadowOf(a).receiveResult(open, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		waitUntil(() -> {
			click(a, R.id.snow_year);
			return choose(thisSeason());
		});
		waitUntil(() -> diary(a).equals(Arrays.asList("万龙视频")));
	}

	/** What SnowpackFragment hands a publish screen for the resort shown (type 1 sign-in, 3 share). */
	private static Intent publishAt(Class<?> screen, int type, String title) {
		PublishInfo info = new PublishInfo();
		info.setPlaceid(1);
		info.setPlacename("南山滑雪场");
		info.setReguserid(1);
		info.setType(type);
		info.setTitle(title);
		// The PublishInfo travels as the publish_info extra; the resort is fixed at place 1.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("publish_info", info);
	}

	@Test
	public void areaSharePublishesPickedImages() throws Exception {
		for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
			Media.photos.add(new Object[]{file(name), "Camera"});
		}
		signIn(1);
		Activity p = launch(publishAt(SharePublishActivity.class, 3, "晒南山"));
		assertEquals("晒南山", text(p, R.id.title));
		assertEquals("南山滑雪场", text(p, R.id.tv_snowpack));
		click(p, R.id.btn_publish);
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
		// The button stays enabled after the refusal, so a later publish can still go through.
		assertTrue(p.findViewById(R.id.btn_publish).isEnabled());
		pick(p, "a.jpg", "b.jpg", "c.jpg");
		// Position 1 is the second picked image, b.jpg. Deleting it in the zoom screen leaves a
		// and c, so c.jpg is the second upload.
		shadowOf((GridView) p.findViewById(R.id.gridview)).performItemClick(1);
		Intent zoom = nextStarted();
		assertEquals(1, zoom.getIntExtra("current_img_position", -1));
		click(launch(zoom), R.id.photo_bt_del);
		assertEquals(2, PublishActivity.selectedImages.size());

		((EditText) p.findViewById(R.id.tv_publishContent)).setText("南山晒雪");
		click(p, R.id.btn_publish);
		waitUntil(p::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		JSONObject story = server.store().find("stories", "content", "南山晒雪");
		assertEquals(3, story.optInt("type"));
		assertEquals(1, story.optInt("placeid"));
		JSONArray images = story.optJSONArray("imagelist");
		assertEquals(2, images.length());
		assertEquals("c.jpg", new String(Base64.getDecoder().decode(upload(images.getJSONObject(1).getString("imageurl")).getString("data"))));
	}

	@Test
	public void publishScreenKeepsItsImagesAndTheCameraShotWhenRecreated() throws Exception {
		ImageItem given = new ImageItem();
		given.sourcePath = file("given.jpg");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Replaces the Media provider registered in emptyDevice for this test only.
		Robolectric.setupContentProvider(AccountTest.MediaScanner.class, MediaStore.AUTHORITY);
		ActivityController<SharePublishActivity> screen = Robolectric.buildActivity(SharePublishActivity.class,
				publishAt(SharePublishActivity.class, 3, "晒南山").putExtra("image_list", new ArrayList<>(Arrays.asList(given)))).setup();
		// Position 1 is the add cell after the one given image; it opens the camera/album popup.
		shadowOf((GridView) screen.get().findViewById(R.id.gridview)).performItemClick(1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		// The camera is told to write to this Uri, and the result is later read from it.
		Uri shot = shadowOf(screen.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

		screen.recreate();// rotated while the camera is in front
		// After recreation, the given image is still the only one selected.
		assertEquals(1, PublishActivity.selectedImages.size());
		// A real JPEG is written at the output path before the camera result is delivered.
		Files.write(new File(shot.getPath()).toPath(), SnowpackTest.jpeg());
		// The result carries no data Intent, so the new image can only come from the saved output
		// path, and it is appended after the given image.
		shadowOf(screen.get()).callOnActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(given.sourcePath + "|" + shot.getPath(),
				PublishActivity.selectedImages.get(0).sourcePath + "|" + PublishActivity.selectedImages.get(1).sourcePath);
	}

	@Test
	public void signInPublishReportsPrize() throws Exception {
		signIn(1);
		ImageItem shot = new ImageItem();
		shot.sourcePath = file("sign.jpg");
		// The sign-in screen gets its photo through the static list rather than through the
		// gallery.
		PublishActivity.selectedImages.add(shot);
		Activity p = launch(publishAt(SignPublishActivity.class, 1, "在南山签到"));
		assertEquals("在南山签到", text(p, R.id.title));
		((EditText) p.findViewById(R.id.tv_publishContent)).setText("南山签到");
		click(p, R.id.btn_publish);
		waitUntil(p::isFinishing);
		// The result Intent carries the SignResult with the prize and the new story's id.
		SignResult result = (SignResult) shadowOf(p).getResultIntent().getSerializableExtra("publish_sign_result");
		assertEquals(1, result.getEventmsg().getWin());
		assertEquals("雪具租赁八折券", result.getEventmsg().getName());
		JSONObject story = server.store().find("stories", "content", "南山签到");
		assertEquals(1, story.optInt("type"));
		assertEquals(result.getStoryid(), story.optInt("storyid"));
	}
}
