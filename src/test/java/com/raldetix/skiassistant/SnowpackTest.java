/*
 * Robolectric tests drive the snowpack tab and the story screens against the stub server, checking
 * view texts, started intents, toasts and store rows. Each test builds a Host or a detail, user or
 * image pager activity, acts through clicks and touch events, and polls with waitUntil because
 * server answers arrive later. Screens started for a result hand that result back only when a test
 * calls receiveResult itself. Before each test the SnowpackCache map is cleared, and after each
 * test the static location is zeroed. Tests that change AppConfig.SERVER_URL put it back
 * themselves.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.raldetix.skiassistant.activity.ShareActivity;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.publish.SharePublishActivity;
import com.raldetix.skiassistant.vipski.publish.SignPublishActivity;
import com.raldetix.skiassistant.vipski.publish.model.PublishInfo;
import com.raldetix.skiassistant.vipski.snowpack.SnowpackFragment;
import com.raldetix.skiassistant.vipski.storyuser.activity.ImagePagerActivity;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryDetailActivity;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryUserActivity;
import com.raldetix.skiassistant.vipski.usermsg.activity.ChatActivity;
import com.raldetix.skiassistant.vipski.usermsg.service.MessageCenterService;
import com.raldetix.skiassistant.vipski.util.SnowpackCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import stub.server.Store;

/** Snowpack pages of the resorts (signing in, sharing, lauds) and the stories (detail, comments, user page, images). */
public class SnowpackTest extends AppTest {

	/**
	 * The Robolectric application, used to grant permissions, build intents and register the
	 * service binding.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The snowpack tab has no host in the app: a share screen holding it, as its fragment expects. */
	public static class Host extends ShareActivity {
		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			// The fragment goes into the activity's content root. The tests read its views only
			// after setup() and the polling in host(), by which time the transaction has run.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SnowpackFragment()).commit();
		}
	}

	@Before
	public void freshApp() {
		// A fresh app has seen no area pages yet
		keptAreas().clear();
	}

	/**
	 * Reads SnowpackCache's private field "snowpacks" by reflection. get(null) works only because
	 * that field is static. If the field is renamed, every test's setup ends in an
	 * IllegalStateException. The map holds one entry per area whose pages have been shown, which
	 * is why the second test waits for a size of 2.
	 */
	private static Map<?, ?> keptAreas() {
		try {
			Field kept = SnowpackCache.class.getDeclaredField("snowpacks");
			kept.setAccessible(true);
			return (Map<?, ?>) kept.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@After
	public void leaveResort() {
		// LocalData's location is static, so a resort position set by a sign-in test would
		// otherwise carry into the next test.
		LocalData.latitude = 0;
		LocalData.longitude = 0;
	}

	@Test
	public void areaPagesShowTheResortsStoriesAndChangeWithTheChosenArea() {
		// Granted up front so the emergency button below can start its ACTION_CALL intent.
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		Host h = host();
		assertEquals("北京市", text(h, R.id.menu_area));
		// The pager label reads current/total, so the first area opens on page 1 of 2.
		assertEquals("1/2", text(h, R.id.tv_pager));
		((ViewPager) h.findViewById(R.id.jazzy_pager)).setCurrentItem(1);
		assertEquals("2/2", text(h, R.id.tv_pager));
		// Changing the page loads that page's stories, so the test polls until they arrive.
		waitUntil(() -> stories(h).equals(Collections.singletonList("王磊 0")));
		click(h, R.id.btn_emergency);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-60000002", call.getDataString());

		click(h, R.id.menu_space);
		Dialog areas = ShadowDialog.getLatestDialog();
		ListView list = (ListView) areas.findViewById(R.id.area_list);
		// Each row joins an area name with its page count, for example "北京市 2". The foreign radio
		// button reloads the list in the background, hence the wait.
		assertEquals(Arrays.asList("北京市 2", "河北省 1", "吉林省 1"), rows(list, R.id.tv_name, R.id.tv_count));
		areas.findViewById(R.id.radioBtn_Foreign).performClick();
		waitUntil(() -> rows(list, R.id.tv_name, R.id.tv_count).equals(Collections.singletonList("日本 1")));
		// Choosing the only foreign row closes the dialog, renames the area menu and rebuilds the
		// pager with a single page. The sign label then follows the new page's resort.
		list.performItemClick(null, 0, 0);
		assertFalse(areas.isShowing());
		assertEquals("日本", text(h, R.id.menu_area));
		assertEquals("1/1", text(h, R.id.tv_pager));
		waitUntil(() -> "在二世谷签到".equals(menuSignText(h)));
	}

	@Test
	public void areaSeenBeforeShowsItsPagesWhenTheServerFailsAndAPullDoesNotReload() {
		Host h = host();
		click(h, R.id.menu_space);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.area_list);
		// Row 1 is the second domestic area, which has one page and no stories.
		list.performItemClick(null, 1, 1);
		// the second area's answer is in (it is kept once shown) before the server goes
		waitUntil(() -> "1/1".equals(text(h, R.id.tv_pager)) && stories(h).isEmpty() && keptAreas().size() == 2);
		// With a path segment added, every request hits a missing route. Area 0 was kept when it
		// was first shown, so its pages still come back from the cache.
		AppConfig.SERVER_URL += "gone/";
		click(h, R.id.menu_space);
		list.performItemClick(null, 0, 0);
		waitUntil(() -> stories(h).equals(Collections.singletonList("张三 1")));
		assertEquals("1/2", text(h, R.id.tv_pager));

		AppConfig.SERVER_URL = AppConfig.SERVER_URL.replace("gone/", "");
		// A second praise for story 1 is added after the URL is restored. A reload would now show
		// a laud count of 2, so the count staying at 1 shows that the pull did not reload the
		// page.
		server.store().insert("storypraises", "userattitudeid", Store.put(Store.put(new JSONObject(), "storyid", 1), "reguserid", 3));
		RecyclerView grid = grid(h);
		// A drag down the story grid from y 10 to y 300 is a pull gesture.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 300, 0));
		// the header asks for no reload: a later round trip comes back and the page is as it was
		click(h, R.id.menu_space);
		// The foreign list needs a later round trip. Once it is in, any request started by the
		// pull would have come back as well.
		ShadowDialog.getLatestDialog().findViewById(R.id.radioBtn_Foreign).performClick();
		waitUntil(() -> rows(list, R.id.tv_name).equals(Collections.singletonList("日本")));
		assertEquals(Collections.singletonList("张三 1"), stories(h));
	}

	@Test
	public void signInNeedsAPageASignedInUserAtTheResortAndTheCamera() {
		String live = AppConfig.SERVER_URL;
		// With the server gone no area pages load, so sign and share have no resort to act on.
		AppConfig.SERVER_URL += "gone/";
		Host empty = Robolectric.buildActivity(Host.class).setup().get();
		click(empty, R.id.sign_space);
		assertEquals("暂无雪场信息", ShadowToast.getTextOfLatestToast());
		click(empty, R.id.share_space);
		// Two toasts in all: the share action refused with a toast of its own as well.
		assertEquals(2, ShadowToast.shownToastCount());

		AppConfig.SERVER_URL = live;
		Host h = host();
		click(h, R.id.btn_menu);
		// With no user signed in, signing leads to the login screen.
		click(h, R.id.sign_space);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn(1);
		// This point is refused as out of range before any camera check. The next point is inside
		// the range, and without the CAMERA permission signing stops at a toast.
		LocalData.latitude = 40.2846;
		LocalData.longitude = 116.3396;
		click(h, R.id.sign_space);
		assertEquals("您不在雪场范围内，无法签到", ShadowToast.getTextOfLatestToast());
		LocalData.latitude = 40.3269;
		LocalData.longitude = 116.8567;
		click(h, R.id.sign_space);
		waitUntil(() -> "请设置摄像头权限".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signInAtTheResortTakesAPhotoPublishesItAndShowsThePrize() throws Exception {
		// Mounted external storage and a MediaStore provider let the camera flow create its output
		// file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(AccountTest.MediaScanner.class, MediaStore.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		signIn(3);
		LocalData.latitude = 40.3269;
		LocalData.longitude = 116.8567;
		Host h = host();
		// The location is set before the host is built, so the menu's sign label already names the
		// resort.
		assertEquals("在南山签到", menuSignText(h));
		click(h, R.id.btn_menu);
		click(h, R.id.sign_space);
		IntentForResult camera = nextForResult(h);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is written where the camera intent asked. RESULT_OK then comes back with no
		// data intent, as from a camera that wrote to EXTRA_OUTPUT.
		Files.write(new File(photo.getPath()).toPath(), jpeg());
		shadowOf(h).receiveResult(camera.intent, Activity.RESULT_OK, null);

		IntentForResult publish = nextForResult(h);
		// The fragment then starts the sign publisher with a PublishInfo carrying the current
		// page's place id and title.
		PublishInfo info = (PublishInfo) publish.intent.getSerializableExtra("publish_info");
		assertEquals(SignPublishActivity.class.getName(), publish.intent.getComponent().getClassName());
		assertEquals(1, info.getPlaceid());
		assertEquals("在南山签到", info.getTitle());
		// The publisher runs under its own controller. Its result is handed to the host by hand,
		// and the publisher is then torn down.
		ActivityController<SignPublishActivity> sign = Robolectric.buildActivity(SignPublishActivity.class, publish.intent).setup();
		click(sign.get(), R.id.btn_publish);
		waitUntil(sign.get()::isFinishing);
		shadowOf(h).receiveResult(publish.intent, shadowOf(sign.get()).getResultCode(), shadowOf(sign.get()).getResultIntent());
		sign.pause().stop().destroy();

		// The host answers the publish result with a prize dialog and reloads the page, where the
		// new story comes first.
		Dialog prize = ShadowDialog.getLatestDialog();
		assertEquals("南山签到有礼", text(prize.findViewById(android.R.id.content), R.id.sign_result_title));
		assertEquals("恭喜你获得雪具租赁八折券", text(prize.findViewById(android.R.id.content), R.id.sign_result_msg));
		waitUntil(() -> stories(h).equals(Arrays.asList("李娜 0", "张三 1")));
		// Exactly one story of type 1 by user 3 exists after the sign-in.
		assertEquals(1, server.store().rows("stories", s -> s.optInt("reguserid") == 3 && s.optInt("type") == 1).size());
	}

	@Test
	public void menuSharesTheResortAndOpensTheUsersPageOnceSignedIn() {
		Host h = host();
		click(h, R.id.btn_menu);
		click(h, R.id.share_space);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(h, R.id.user_home_space);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// btn_space stays hidden both before and after sign-in.
		assertEquals(View.GONE, h.findViewById(R.id.btn_space).getVisibility());

		signIn(1);
		click(h, R.id.btn_menu);
		// Once a user is signed in, the share label names the resort of the current page.
		assertEquals("晒南山", text(h, R.id.tv_share));
		click(h, R.id.share_space);
		IntentForResult share = nextForResult(h);
		PublishInfo info = (PublishInfo) share.intent.getSerializableExtra("publish_info");
		assertEquals(SharePublishActivity.class.getName(), share.intent.getComponent().getClassName());
		assertEquals("晒南山", info.getTitle());
		assertEquals("南山滑雪场", info.getPlacename());
		assertEquals(View.GONE, h.findViewById(R.id.btn_space).getVisibility());
		click(h, R.id.btn_menu);
		click(h, R.id.user_home_space);
		Intent home = nextStarted();
		assertEquals(StoryUserActivity.class.getName(), home.getComponent().getClassName());
		// The user page opens for the signed-in user's own id.
		assertEquals(1, home.getIntExtra("reguserid", 0));
	}

	@Test
	public void laudOnAStoryOfThePageCountsOnTheServerAndIsTakenBack() {
		Host h = host();
		// The same row view is kept across the clicks. Its texts change in place, so the adapter
		// updates that row rather than replacing it.
		View story = grid(h).getChildAt(0);
		story.findViewById(R.id.btn_laud).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn(3);
		// The count and the checkbox change at once. The server row follows later, so praises() is
		// polled.
		story.findViewById(R.id.btn_laud).performClick();
		assertEquals("2", text(story, R.id.tv_laudCount));
		assertTrue(((CheckBox) story.findViewById(R.id.cb_laud)).isChecked());
		waitUntil(() -> praises(1) == 2);
		// A second laud withdraws the praise, and the count drops back to 1.
		story.findViewById(R.id.btn_laud).performClick();
		assertEquals("1", text(story, R.id.tv_laudCount));
		assertFalse(((CheckBox) story.findViewById(R.id.cb_laud)).isChecked());
		waitUntil(() -> praises(1) == 1);

		story.findViewById(R.id.img_thumb).performClick();
		IntentForResult open = nextForResult(h);
		// A praise given in the detail reaches the server. Handing the detail's result back to the
		// host makes the page show the new count.
		StoryDetailActivity d = launch(open.intent);
		waitUntil(() -> "张三".equals(text(d, R.id.head_story_detail_name)));
		click(d, R.id.head_story_detail_praise_area);
		waitUntil(() -> praises(1) == 2);
		shadowOf(h).receiveResult(open.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitUntil(() -> stories(h).equals(Collections.singletonList("张三 2")));
	}

	@Test
	public void ownStoryDeletedFromItsDetailLeavesThePage() {
		signIn(1);
		Host h = host();
		grid(h).getChildAt(0).findViewById(R.id.img_thumb).performClick();
		IntentForResult open = nextForResult(h);
		// The thumbnail passes the story id under "story_storyid".
		assertEquals(1, open.intent.getIntExtra("story_storyid", 0));
		StoryDetailActivity d = launch(open.intent);
		waitUntil(() -> "张三".equals(text(d, R.id.head_story_detail_name)));
		// The author's menu offers delete. The detail then finishes, the server row is gone, and
		// its result makes the page drop the story.
		click(d, R.id.view_top_rightimg);
		sheetButton("删除");
		waitUntil(d::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("stories", "storyid", 1));
		shadowOf(h).receiveResult(open.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		waitUntil(() -> stories(h).isEmpty());
	}

	@Test
	public void praiseOnAStoryChangesItsCountAndPraisersAndOthersStoriesCanOnlyBeReported() {
		StoryDetailActivity d = detail(1);
		assertEquals("南山第一滑，雪况不错", text(d, R.id.head_story_detail_content));
		assertEquals("南山滑雪场", text(d, R.id.head_story_detail_location));
		assertEquals("1个人觉得很赞", text(d, R.id.head_story_detail_tv_praise_count));
		click(d, R.id.head_story_detail_praise_area);
		// A praise without sign-in leads to login and leaves the count at 1.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("1", text(d, R.id.head_story_detail_tv_praise));

		signIn(3);
		click(d, R.id.head_story_detail_praise_area);
		assertEquals("2", text(d, R.id.head_story_detail_tv_praise));
		assertEquals("2个人觉得很赞", text(d, R.id.head_story_detail_tv_praise_count));
		waitUntil(() -> praises(1) == 2);
		// A fresh detail reads the praise from the server and shows it as already given, so the
		// next click withdraws it.
		StoryDetailActivity again = detail(1);
		assertEquals("2", text(again, R.id.head_story_detail_tv_praise));
		click(again, R.id.head_story_detail_praise_area);
		assertEquals("1个人觉得很赞", text(again, R.id.head_story_detail_tv_praise_count));
		waitUntil(() -> praises(1) == 1);

		// Story 1 is not user 3's, so the menu offers report. Reporting shows a toast and leaves
		// the screen open.
		click(again, R.id.view_top_rightimg);
		sheetButton("举报");
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void commentsAndRepliesAreListedAndOwnOnesCanBeDeleted() {
		signIn(3);
		StoryDetailActivity d = detail(1);
		// Sending clears the input, adds the comment after the existing one and raises the comment
		// count to 2.
		send(d, "看着不错");
		waitUntil(() -> comments(d).equals(Arrays.asList("雪况看着真好", "看着不错")));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(d, R.id.head_story_detail_tv_comment));
		assertEquals("", text(d, R.id.i_detail_comment_et_content));

		ListView list = (ListView) d.findViewById(R.id.story_detail_lv);
		// Position 1 is the existing comment by user 2, as the reply hint shows.
		list.performItemClick(null, 1, 0);
		sheetButton("回复");
		assertEquals("回复王磊", ((EditText) d.findViewById(R.id.i_detail_comment_et_content)).getHint().toString());
		send(d, "一起去吧");
		waitUntil(() -> comments(d).size() == 3);
		assertEquals("回复 王磊：一起去吧", comments(d).get(2));
		// A reply stores the id of the user it answers.
		assertEquals(2, server.store().find("storycomments", "content", "一起去吧").optInt("replyuserid"));

		// Position 2 is user 3's own first comment. Deleting it removes the comment from the list
		// and from the store.
		list.performItemClick(null, 2, 0);
		sheetButton("删除");
		waitUntil(() -> comments(d).equals(Arrays.asList("雪况看着真好", "回复 王磊：一起去吧")));
		assertNull(server.store().find("storycomments", "content", "看着不错"));
	}

	@Test
	public void commentsOver140CharactersAreRefusedAndAStoryDeletedMeanwhileCloses() {
		signIn(3);
		StoryDetailActivity d = detail(2);
		// Story 2 has no comments, so the list and its empty placeholder are both visible.
		assertEquals(View.VISIBLE, d.findViewById(R.id.story_detail_lv).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.item_story_comment_empty).getVisibility());
		char[] words = new char[141];
		Arrays.fill(words, '雪');
		send(d, new String(words));
		// The counter shows 140 minus the length: 141 characters give -1, and a dialog refuses
		// them. With 140 characters the counter hides and the comment is sent.
		assertEquals("-1", text(d, R.id.comment_exceed_count));
		assertEquals("只能输入140字", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.confirm_msg_tv));
		send(d, new String(words, 0, 140));
		assertEquals(View.GONE, d.findViewById(R.id.comment_exceed_count).getVisibility());
		waitUntil(() -> comments(d).size() == 1);
		assertEquals(1, server.store().rows("storycomments", c -> c.optInt("storyid") == 2).size());

		server.store().delete("stories", s -> s.optInt("storyid") == 2);
		// Story 2 is deleted on the server before it is opened. The detail then finishes with a
		// toast and returns the position it was given.
		StoryDetailActivity gone = launch(new Intent(app, StoryDetailActivity.class).putExtra("story_storyid", 2).putExtra("position", 1));
		waitUntil(gone::isFinishing);
		assertEquals("该晒图已被删除", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(gone).getResultIntent().getIntExtra("position", -1));
	}

	@Test
	public void ownUserPageShowsProfileStoriesAndUnreadTipAndReloadsAfterADetail() {
		signIn(1);
		StoryUserActivity u = storyUser(1);
		waitUntil(() -> "张三".equals(text(u, R.id.user_detail_header_name)));
		assertEquals("周末常去南山", text(u, R.id.user_detail_header_remark));
		// On the user's own page there is no message button and no "more" button.
		assertEquals(View.GONE, u.findViewById(R.id.user_detail_header_btn_msg).getVisibility());
		assertEquals(View.GONE, u.findViewById(R.id.story_user_more).getVisibility());
		ListView list = (ListView) u.findViewById(R.id.story_user_lv);
		// The row joins content, praise count and comment count.
		assertEquals(Collections.singletonList("南山第一滑，雪况不错 1 1"), rows(list, R.id.item_story_content, R.id.item_story_praise, R.id.item_story_comment));
		waitUntil(() -> u.findViewById(R.id.story_user_tip).getVisibility() == View.VISIBLE);

		// Position 1 opens the only story, the header taking position 0.
		list.performItemClick(null, 1, 0);
		IntentForResult open = nextForResult(u);
		assertEquals(1, open.intent.getIntExtra("story_storyid", 0));
		// A comment is added on the server in the meantime. RESULT_OK from the detail makes the
		// page reload and show a comment count of 2.
		server.store().insert("storycomments", "usercommentid", Store.put(Store.put(new JSONObject(), "storyid", 1), "reguserid", 3));
		shadowOf(u).receiveResult(open.intent, Activity.RESULT_OK, null);
		waitUntil(() -> rows(list, R.id.item_story_comment).equals(Collections.singletonList("2")));
		click(u, R.id.story_user_msg);
		// The message center is checked by class name only.
		assertEquals("com.raldetix.skiassistant.vipski.messagecenter.MessageCenterActivity", nextStarted().getComponent().getClassName());
	}

	@Test
	public void userPageOfAnotherOffersChatAndTellsWhenNothingIsPosted() {
		StoryUserActivity u = storyUser(3);
		waitUntil(() -> "李娜".equals(text(u, R.id.user_detail_header_name)));
		// An unsigned visitor sees the empty text meant for others. The owner's own empty page
		// below shows a different text.
		assertEquals("ta很懒，什么也没发~", text(u, R.id.story_user_tv_empty));
		click(u, R.id.user_detail_header_btn_msg);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn(3);
		StoryUserActivity own = storyUser(3);
		waitUntil(() -> "快去雪场签到晒图吧~".equals(text(own, R.id.story_user_tv_empty)));
		StoryUserActivity other = storyUser(2);
		waitUntil(() -> "王磊".equals(text(other, R.id.user_detail_header_name)));
		click(other, R.id.user_detail_header_btn_msg);
		Intent chat = nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the other user's id and name.
		assertEquals(2, chat.getIntExtra("userid", 0));
		assertEquals("王磊", chat.getStringExtra("username"));
	}

	@Test
	public void imagePagerSavesTheShownImageAndPraisesTheStory() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		byte[] jpeg = jpeg();
		// The JPEG is stored as Base64 in the stub store and served by its file id. Story 1 gets
		// two images, and the second points at a URL with no route, so its download fails.
		JSONObject file = server.store().insert("uploads", "fileid", Store.put(new JSONObject(), "data", Base64.getEncoder().encodeToString(jpeg)));
		String url = AppConfig.SERVER_URL + "publish/file?id=" + file.optInt("fileid");
		JSONArray images = new JSONArray().put(Store.put(Store.put(new JSONObject(), "thumbnail", url), "imageurl", url))
				.put(Store.put(Store.put(new JSONObject(), "thumbnail", ""), "imageurl", AppConfig.SERVER_URL + "gone.jpg"));
		Store.put(server.store().find("stories", "storyid", 1), "imagelist", images);
		signIn(3);
		StoryDetailActivity d = detail(1);
		ViewGroup grid = (ViewGroup) d.findViewById(R.id.item_story_detail_mutilimage);
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		IntentForResult open = nextForResult(d);
		ImagePagerActivity p = launch(open.intent);
		assertEquals("1/2", text(p, R.id.indicator));

		click(p, R.id.save_pic);
		waitUntil(() -> ShadowToast.showedToast("保存成功"));
		// Saving writes exactly one file, holding the same bytes, into the "vipski" folder of
		// external storage.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "vipski").listFiles();
		assertEquals(1, saved.length);
		assertTrue(Arrays.equals(jpeg, Files.readAllBytes(saved[0].toPath())));
		((ViewPager) p.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("2/2", text(p, R.id.indicator));
		click(p, R.id.save_pic);
		waitUntil(() -> ShadowToast.showedToast("下载失败"));

		click(p, R.id.praise);
		waitUntil(() -> praises(1) == 2);
		// The pager's result code alone makes the detail refresh its praise count.
		shadowOf(d).receiveResult(open.intent, shadowOf(p).getResultCode(), null);
		waitUntil(() -> "2个人觉得很赞".equals(text(d, R.id.head_story_detail_tv_praise_count)));
	}

	// --- helpers ---

	/** The snowpack tab, its first area's pages loaded from the server. */
	private Host host() {
		// Polls until the page shows one story whose laud count equals the server's praise rows
		// for story 1. Tests therefore start from a loaded page, whatever the store holds.
		Host h = Robolectric.buildActivity(Host.class).setup().get();
		waitUntil(() -> stories(h).equals(Collections.singletonList("张三 " + praises(1))));
		return h;
	}

	private StoryDetailActivity detail(int storyId) {
		StoryDetailActivity d = launch(new Intent(app, StoryDetailActivity.class).putExtra("story_storyid", storyId));
		// The author name appears only once the story has loaded from the server.
		waitUntil(() -> !text(d, R.id.head_story_detail_name).isEmpty());
		return d;
	}

	/** A user's page; Android answers its message-service bind (its own data Uri) with a binder of its own. */
	private StoryUserActivity storyUser(int userId) {
		// The activity is only created here, because the bind intent's data Uri uses the
		// instance's identity hash. The binder is registered before the activity reaches start and
		// resume.
		ActivityController<StoryUserActivity> c = Robolectric.buildActivity(StoryUserActivity.class,
				new Intent(app, StoryUserActivity.class).putExtra("reguserid", userId)).create();
		// The bind intent's action and data must equal those the activity binds with for
		// Robolectric to match them.
		Intent bind = new Intent(app, MessageCenterService.class).setAction("com.vipski.action.messagecenter.update")
				.setData(Uri.parse("vipski://messagecenter/" + System.identityHashCode(c.get())));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.setupService(MessageCenterService.class).onBind(bind));
		return c.start().resume().visible().get();
	}

	private int praises(int storyId) {
		// Counts the praise rows of a story in the stub store.
		return server.store().rows("storypraises", p -> p.optInt("storyid") == storyId).size();
	}

	private static IntentForResult nextForResult(Activity a) {
		IntentForResult[] next = new IntentForResult[1];
		// The one-element array lets the lambda keep the intent it found. Polling stops at the
		// first started-for-result intent that is not null.
		waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
		return next[0];
	}

	private static RecyclerView grid(Activity h) {
		JazzyViewPager pager = (JazzyViewPager) h.findViewById(R.id.jazzy_pager);
		// Gives null while the pager or its current page is missing, so stories() returns an empty
		// list rather than failing.
		View page = pager == null ? null : pager.findViewFromObject(pager.getCurrentItem());
		return page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerview);
	}

	/** The stories the current page shows: author and lauds. */
	private static List<String> stories(Activity h) {
		List<String> out = new ArrayList<>();
		RecyclerView grid = grid(h);
		// Only the children laid out so far count as stories.
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			out.add(text(grid.getChildAt(i), R.id.tv_pic_content_name) + " " + text(grid.getChildAt(i), R.id.tv_laudCount));
		}
		return out;
	}

	private static String menuSignText(Activity h) {
		// The sign label lives in the menu, so the menu is opened to read it and closed again.
		click(h, R.id.btn_menu);
		String sign = text(h, R.id.tv_publish);
		click(h, R.id.btn_menu);
		return sign;
	}

	private static List<String> comments(StoryDetailActivity d) {
		ListView list = (ListView) d.findViewById(R.id.story_detail_lv);
		List<String> out = new ArrayList<>();
		// Skips header rows and builds each row afresh from the adapter, so rows off screen are
		// included.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			out.add(text(list.getAdapter().getView(i, null, list), R.id.item_comment_content));
		}
		return out;
	}

	/** Each row's texts of the given views, joined by spaces. */
	private static List<String> rows(ListView list, int... ids) {
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			StringBuilder s = new StringBuilder();
			for (int id : ids) {
				// Rows are joined by single spaces: ids for name and count give "日本 1".
				s.append(s.length() == 0 ? "" : " ").append(text(row, id));
			}
			out.add(s.toString());
		}
		return out;
	}

	private static void send(StoryDetailActivity d, String comment) {
		((EditText) d.findViewById(R.id.i_detail_comment_et_content)).setText(comment);
		click(d, R.id.i_detail_comment_btn_send);
	}

	/** Presses the button of the action sheet just opened. */
	private static void sheetButton(String title) {
		// Idles the main looper so the sheet just opened is shown and laid out before the search.
		shadowOf(Looper.getMainLooper()).idle();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title).performClick();
	}

	private static View find(View root, String text) {
		// Depth-first search that returns the first TextView, buttons included, whose text equals
		// the given text exactly. Returns null if there is none.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8x8 bitmap compressed at quality 90 gives a small valid JPEG.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String text(View root, int id) {
		// Returns an empty string when the root or the view is missing, so polls can compare texts
		// without null checks.
		View v = root == null ? null : root.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}
}
