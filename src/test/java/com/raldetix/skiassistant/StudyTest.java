/*
 * Exercises the learning and media screens end to end against the server store: video and text
 * lessons with favourites, comments, replies, deletion and guest redirects to login; the
 * favourites collection; offline downloads through OffineVideoService and DownloadDatabase; the
 * device video picker; the full-screen player; the unread tip, comment, praise and chat screens;
 * and the home tab's cached and refreshed sections and action tiles. Screens are mostly started as
 * the app starts them, from a host activity, and then launched from the intent that start
 * produced. Results that arrive later are awaited with waitUntil, and the main looper is drained
 * with idle before views are read. Helpers at the end find rows, dialog texts and drawable
 * resource ids, set the active network, and feed started service intents to a service by hand.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.ad.AdvertisementActivity;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.main.MainFregment;
import com.raldetix.skiassistant.vipski.messagecenter.MessageCenterActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MyCommentActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MyPraiseActivity;
import com.raldetix.skiassistant.vipski.offine.db.DownloadDatabase;
import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;
import com.raldetix.skiassistant.vipski.offine.service.OffineVideoService;
import com.raldetix.skiassistant.vipski.offine.v.OfflineActivity;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryUserActivity;
import com.raldetix.skiassistant.vipski.study.collection.CollectionActivity;
import com.raldetix.skiassistant.vipski.study.entity.StudyDetail;
import com.raldetix.skiassistant.vipski.study.mvp.StudyVideoActivity;
import com.raldetix.skiassistant.vipski.study.textdetail.StudyTextActivity;
import com.raldetix.skiassistant.vipski.study.view.StudyVideoPlayer;
import com.raldetix.skiassistant.vipski.test.TestActivity;
import com.raldetix.skiassistant.vipski.usermsg.activity.ChatActivity;
import com.raldetix.skiassistant.vipski.usermsg.entity.MsgInfo;
import com.raldetix.skiassistant.vipski.usermsg.manager.UserMsgManager;
import com.raldetix.skiassistant.vipski.util.AppCache;
import com.raldetix.skiassistant.vipski.util.video.activity.VideoListActivity;
import com.raldetix.skiassistant.vipski.util.video.player.FullScreenVideoPlayerActivity;
import com.raldetix.skiassistant.vipski.util.video.player.VideoPlayerActivity;
import com.raldetix.skiassistant.vipski.util.video.tools.data.VideoInfo;
import com.raldetix.skiassistant.vipski.webview.VipSkiWebView;

import butterknife.internal.DebouncingOnClickListener;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudyTest extends AppTest {

	/**
	 * ButterKnife ignores clicks until a runnable it posts after a click has run; a test that ended
	 * before its looper ran leaves later tests' clicks ignored.
	 */
	@Before
	public void clicksEnabled() throws Exception {
		// setBoolean(null, ...) only works on a static field, so this one flag is shared by every
		// ButterKnife click listener; it is private, hence the reflection.
		Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(null, true);
	}

	/** Screens bind to the app's own services (the message centre), as on a device. */
	@Before
	public void realBoundServices() {
		// With this property set, Robolectric binds to the app's real Service classes instead of
		// returning nothing; the @After method clears it so other test classes in the same JVM are
		// unaffected.
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void noRealBoundServices() {
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void videoLessonShowsDetailAndTogglesFavourite() throws Exception {
		signIn(2);// 王磊 has lesson 1 among his favourites
		StudyVideoActivity a = videoLesson(1);
		ListView comments = (ListView) a.findViewById(R.id.listView);
		assertEquals(3, comments.getAdapter().getCount());// header + two comments, newest first
		// Joining the three texts with a separator makes one assertion show all of them when it
		// fails.
		assertEquals("单板入门：站姿与平衡|作者: 滑雪助手|121人在学", text(a, R.id.tv_name) + "|" + text(a, R.id.tv_author) + "|" + text(a, R.id.tv_pv));
		assertEquals("同感，重心很重要", comment(comments, 1).getComment());
		// The favourite state is read from the icon's source resource: pressed means favourited.
		// The state arrives from the server after the screen opens, hence the wait.
		waitUntil(() -> icon(a, R.id.collection_icon) == R.drawable.titlebar_btn_collection_white_pressed);

		// The first click removes the existing favourite, emptying the studyfavourites table; the
		// second adds a new row for user 2 and lesson 1.
		a.findViewById(R.id.collection_btn).performClick();
		waitUntil(() -> icon(a, R.id.collection_icon) == R.drawable.titlebar_btn_collection_white_normal);
		assertEquals(0, server.store().table("studyfavourites").length());
		a.findViewById(R.id.collection_btn).performClick();
		waitUntil(() -> icon(a, R.id.collection_icon) == R.drawable.titlebar_btn_collection_white_pressed);
		JSONObject f = server.store().find("studyfavourites", "reguserid", 2);
		assertEquals(1, f.getInt("studyitemid"));
		a.findViewById(R.id.collection_btn).performClick();// cancels the new favourite by its id
		waitUntil(() -> server.store().table("studyfavourites").length() == 0);
	}

	@Test
	public void videoLessonPlaysFullScreenAndStopsWhenLeft() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// Starting from a host and launching the caught intent uses the very intent and extras the
		// screen's start method builds; the controller is kept so the screen can be paused later.
		StudyVideoActivity.start(host(), 1);
		ActivityController<StudyVideoActivity> screen = Robolectric.buildActivity(StudyVideoActivity.class, nextStarted()).setup();
		StudyVideoPlayer player = (StudyVideoPlayer) screen.get().findViewById(R.id.video_player);
		// The player's url is filled only once the lesson detail has loaded, so the start button
		// is clicked after that.
		waitUntil(() -> player.url != null);
		player.startButton.performClick();
		assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
		player.fullscreenButton.performClick();
		assertEquals(JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, JCVideoPlayerManager.getCurrentJcvd().currentScreen);
		Thread.sleep(400);// the player ignores a release in the first 300 ms of full screen (wall clock)
		// Pausing the lesson screen releases the player: no current player is left and the
		// full-screen view under FULLSCREEN_ID is gone.
		screen.pause();
		assertNull(JCVideoPlayerManager.getCurrentJcvd());
		assertNull(screen.get().findViewById(JCVideoPlayer.FULLSCREEN_ID));
	}

	@Test
	public void videoLessonCommentsRepliesAndDeletesOwnComment() throws Exception {
		signIn(1);
		StudyVideoActivity a = videoLesson(1);
		ListView comments = (ListView) a.findViewById(R.id.listView);
		EditText input = (EditText) a.findViewById(R.id.i_detail_comment_et_content);
		input.setText("先练平地滑行");
		a.findViewById(R.id.i_detail_comment_btn_send).performClick();
		// Four entries are the header plus three comments; the new comment is the newest, at
		// position 1, with replyuserid 0 because it answers no one.
		waitUntil(() -> comments.getAdapter().getCount() == 4);
		assertEquals("先练平地滑行|0", comment(comments, 1).getComment() + "|" + comment(comments, 1).getReplyuserid());
		assertEquals("", input.getText().toString());

		comments.performItemClick(null, 3, 3);// 王磊's comment: reply
		// The action sheet for another user's comment offers reply; choosing it puts that user's
		// name into the input's hint.
		clickInDialog(a.getString(R.string.respond));
		assertEquals("回复王磊", input.getHint().toString());
		input.setText("谢谢");
		a.findViewById(R.id.i_detail_comment_btn_send).performClick();
		waitUntil(() -> comments.getAdapter().getCount() == 5);
		// The reply is stored with the replied-to user as replyuserid (2) and the sender as
		// reguserid (1), and afterwards the hint returns to the plain comment prompt.
		JSONObject reply = server.store().find("studycomments", "comment", "谢谢");
		assertEquals(2, reply.getInt("replyuserid"));
		assertEquals(1, reply.getInt("reguserid"));
		assertEquals(a.getString(R.string.input_comment), input.getHint().toString());

		comments.performItemClick(null, 2, 2);// own comment: delete
		clickInDialog(a.getString(R.string.delete));
		// Deleting takes the list from five entries back to four and removes the row from the
		// server.
		waitUntil(() -> comments.getAdapter().getCount() == 4);
		assertNull(server.store().find("studycomments", "comment", "先练平地滑行"));
		// With the user's own comment gone, the reply is the newest comment, at position 1.
		assertEquals("谢谢", comment(comments, 1).getComment());
	}

	@Test
	public void videoLessonSendsGuestsToLoginAndRefusesLongCommentsAndMissingLessons() throws Exception {
		StudyVideoActivity a = videoLesson(1);
		ListView comments = (ListView) a.findViewById(R.id.listView);
		// No one is signed in, so favouriting, replying and sending each start LoginActivity
		// instead of acting.
		a.findViewById(R.id.collection_btn).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		comments.performItemClick(null, 1, 1);
		clickInDialog(a.getString(R.string.respond));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		EditText input = (EditText) a.findViewById(R.id.i_detail_comment_et_content);
		input.setText("好");
		a.findViewById(R.id.i_detail_comment_btn_send).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn(3);
		// One character repeated 150 times; the counter shows the remaining allowance, 140 - 150 =
		// -10, and sending is refused with a dialog while the server still has its two comments.
		input.setText(new String(new char[150]).replace('\0', '雪'));
		assertEquals("-10", text(a, R.id.comment_exceed_count));
		a.findViewById(R.id.i_detail_comment_btn_send).performClick();
		assertEquals("只能输入140字", dialogText(R.id.confirm_msg_tv));
		assertEquals(2, server.store().table("studycomments").length());

		// No lesson 99 exists on the server; videoLesson skips the comment wait for this id, and
		// the screen shows an alert instead.
		StudyVideoActivity missing = videoLesson(99);
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg_tv) != null);
		assertEquals("内容不存在", dialogText(R.id.alert_msg_tv));
		// Favouriting a lesson that failed to load gives a toast, not a request.
		missing.findViewById(R.id.collection_btn).performClick();
		assertEquals("暂时无法收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textLessonPageTogglesFavouriteCommentsRepliesAndDeletes() throws Exception {
		signIn(2);
		// A favourite for text item 3 is seeded so the page opens already favourited.
		server.store().insert("studyfavourites", "studyfavouriteid", new JSONObject("{reguserid:2,studyitemid:3,studyid:1}"));
		StudyTextActivity a = textLesson(LESSON);
		WebView web = (WebView) a.findViewById(R.id.webView);
		// Text lessons use the blue icon set; the favourite state is read from it the same way as
		// on the video screen.
		waitUntil(() -> icon(a, R.id.view_top_collection) == R.drawable.titlebar_btn_collection_blue_pressed);
		a.findViewById(R.id.view_top_collection).performClick();
		waitUntil(() -> icon(a, R.id.view_top_collection) == R.drawable.titlebar_btn_collection_blue_normal);
		assertNull(server.store().find("studyfavourites", "studyitemid", 3));
		a.findViewById(R.id.view_top_collection).performClick();
		waitUntil(() -> icon(a, R.id.view_top_collection) == R.drawable.titlebar_btn_collection_blue_pressed);
		assertEquals(2, server.store().find("studyfavourites", "studyitemid", 3).getInt("reguserid"));

		EditText input = (EditText) a.findViewById(R.id.i_detail_comment_et_content);
		input.setText("收藏了");
		a.findViewById(R.id.i_detail_comment_btn_send).performClick();
		// After a send the screen reloads the page's comments by loading this javascript url, so
		// seeing it as the last loaded url shows the send finished.
		waitUntil(() -> "javascript:getcomments();".equals(shadowOf(web).getLastLoadedUrl()));
		JSONObject mine = server.store().find("studycomments", "comment", "收藏了");
		// The comment is tied to item 3, the value passed to getCommentParams in textLesson.
		assertEquals(3, mine.getInt("studyitemid"));
		assertEquals("", input.getText().toString());

		// Loading the lesson url again makes it the last loaded url, so the next wait for
		// getcomments() sees a new reload rather than the earlier one.
		web.loadUrl(LESSON);
		// Replies to comment 2 of user 3; the stored reply's replyuserid must then be 3.
		pageReply(web, "3", "2", "李娜");
		clickInDialog(a.getString(R.string.respond));
		assertEquals("回复李娜", input.getHint().toString());
		input.setText("同意");
		a.findViewById(R.id.i_detail_comment_btn_send).performClick();
		waitUntil(() -> "javascript:getcomments();".equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(3, server.store().find("studycomments", "comment", "同意").getInt("replyuserid"));

		web.loadUrl(LESSON);
		// The comment belongs to user 2, who is signed in, so the action sheet offers delete; the
		// id is the one the server gave the new comment.
		pageReply(web, "2", String.valueOf(mine.getInt("studycommentid")), "王磊");
		clickInDialog(a.getString(R.string.delete));
		waitUntil(() -> "javascript:getcomments();".equals(shadowOf(web).getLastLoadedUrl()));
		assertNull(server.store().find("studycomments", "comment", "收藏了"));
	}

	@Test
	public void textLessonPageOpensLinkedScreensAndSendsGuestsToLogin() {
		StudyTextActivity a = textLesson(LESSON);
		WebView web = (WebView) a.findViewById(R.id.webView);
		// The page's scripts reach the app through these named interfaces; the test calls them
		// directly as the page would.
		VipSkiWebView.StudyJsInterface study = (VipSkiWebView.StudyJsInterface) shadowOf(web).getJavascriptInterface("_VipskiClientJsLib_Study");
		VipSkiWebView.CommonJsInterface common = (VipSkiWebView.CommonJsInterface) shadowOf(web).getJavascriptInterface("_VipskiClientJsLib_Common");
		study.video("2");
		Intent video = nextStarted();
		// The item id arrives as a string and is passed on as the int extra study_item_id.
		assertEquals(StudyVideoActivity.class.getName() + "|2", video.getComponent().getClassName() + "|" + video.getIntExtra("study_item_id", 0));
		study.text("https://www.example.com/study/text/4");
		assertEquals("https://www.example.com/study/text/4", nextStarted().getStringExtra("url"));
		common.me("2");
		Intent user = nextStarted();
		assertEquals(StoryUserActivity.class.getName() + "|2", user.getComponent().getClassName() + "|" + user.getIntExtra("reguserid", 0));
		// A non-numeric id and an empty user id start nothing; idle runs any posted work first, so
		// a start made later would still be seen.
		study.video("abc");
		common.me("");
		idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		a.findViewById(R.id.view_top_collection).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		common.login();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// As a guest, reporting a comment from its action sheet also leads to login.
		pageReply(web, "2", "1", "王磊");
		clickInDialog(a.getString(R.string.report));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		signIn(3);
		pageReply(web, "2", "1", "王磊");
		clickInDialog(a.getString(R.string.report));
		// Once signed in, reporting the same comment shows the success toast.
		assertEquals(a.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());

		StudyTextActivity.start(host(), "");
		// An empty url makes the text lesson screen finish at once.
		assertTrue(launch(nextStarted()).isFinishing());
	}

	/**
	 * Text lesson 3's page address on the configured server; textLesson opens it and the tests
	 * reload it before each wait for getcomments().
	 */
	private static final String LESSON = AppConfig.SERVER_URL + "web/study/text/3";

	/** Opens the text lesson at this url and plays its page: loaded, then reporting study 1 and item 3. */
	private StudyTextActivity textLesson(String url) {
		StudyTextActivity.start(host(), url);
		StudyTextActivity a = launch(nextStarted());
		WebView web = (WebView) a.findViewById(R.id.webView);
		// The WebView runs no page script here, so the page's finish and its getCommentParams call
		// (study 1, item 3) are made by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		((StudyTextActivity.CommentParams) shadowOf(web).getJavascriptInterface("_VipskiStudy")).getCommentParams("1", "3");
		// Advancing the main looper by one second runs work the screen posts with a delay after
		// the page loads.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(web).pushEntryToHistory(url);// the page stays the view's page after the injected scripts
		return a;
	}

	/** The page's reply(userId, userToken, commentId, topicType, userName) call. */
	private static void pageReply(WebView web, String userId, String commentId, String userName) {
		((VipSkiWebView.StudyJsInterface) shadowOf(web).getJavascriptInterface("_VipskiClientJsLib_Study"))
				.reply(userId, "", commentId, "1", userName);
	}

	@Test
	public void collectionOpensLessonsAndDeletesSelectedFavourites() throws Exception {
		signIn(2);
		// After this insert the list holds the seeded text lesson at row 0 and the user's video
		// lesson at row 1, shown with its 03:20 length.
		server.store().insert("studyfavourites", "studyfavouriteid", new JSONObject("{reguserid:2,studyitemid:3,studyid:1,createdate:1480002000000}"));
		CollectionActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
		RecyclerView list = (RecyclerView) a.findViewById(R.id.collection_list);
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		assertEquals("单板入门：装备挑选|单板入门：站姿与平衡|03:20", rowText(list, 0, R.id.tvContent) + "|" + rowText(list, 1, R.id.tvContent) + "|" + rowText(list, 1, R.id.tv_time));
		// A text lesson row opens its page by url; a video lesson row opens by study_item_id.
		row(list, 0).performClick();
		assertEquals("https://www.example.com/study/text/3", nextStarted().getStringExtra("url"));
		row(list, 1).performClick();
		assertEquals(1, nextStarted().getIntExtra("study_item_id", 0));

		TextView edit = (TextView) a.findViewById(R.id.view_top_righttext);
		assertEquals(a.getString(R.string.edit), edit.getText().toString());
		// Edit mode switches the button to cancel, shows the edit bar, and makes row clicks select
		// rather than open.
		edit.performClick();
		assertEquals(a.getString(R.string.cancel), edit.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.edit_layout).getVisibility());
		row(list, 0).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Only the selected text lesson is deleted, on the server and in the list.
		a.findViewById(R.id.tv_delect_selected).performClick();
		waitUntil(() -> list.getAdapter().getItemCount() == 1);
		assertNull(server.store().find("studyfavourites", "studyitemid", 3));
		assertEquals("单板入门：站姿与平衡", rowText(list, 0, R.id.tvContent));

		a.findViewById(R.id.tv_select_all).performClick();
		// The select-all's posted work runs before delete is clicked.
		idle();
		a.findViewById(R.id.tv_delect_selected).performClick();
		waitUntil(() -> a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals(0, server.store().table("studyfavourites").length());
		// With the list empty, the empty view shows and the edit button and bar are hidden.
		assertEquals(View.GONE, edit.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.edit_layout).getVisibility());
	}

	@Test
	public void lessonDownloadsForOfflineWatchingFromTheLocalFile() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		// The download button queues the lesson; the offline list shows it under the in-progress
		// group before any service has run.
		videoLesson(1).findViewById(R.id.view_download).performClick();
		OfflineActivity offline = launch(new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class));
		RecyclerView list = (RecyclerView) offline.findViewById(R.id.download_list);
		assertEquals(offline.getString(R.string.offlineing) + "|单板入门：站姿与平衡", rowText(list, 0, R.id.group_title) + "|" + rowText(list, 0, R.id.tvName));
		// Robolectric records started services without running them, so the service is created
		// here and handed the queued download command.
		runStartedServices(Robolectric.buildService(OffineVideoService.class).create().get());
		waitUntil(() -> offline.getString(R.string.offlineed).equals(rowText(list, 0, R.id.group_title)));
		// 0.25M is the file size in megabytes: 262144 / 1048576 = 0.25.
		assertEquals("0.25M|下载完成", rowText(list, 0, R.id.tvDownloadPerSize) + "|" + rowText(list, 0, R.id.tvStatus));
		DownLoadInfo saved = DownloadDatabase.getInstance().findAll().get(0);
		byte[] bytes = Files.readAllBytes(new File(saved.getPath()).toPath());
		assertEquals(262144, bytes.length);
		// Checks content as well as length: (byte) (1000 * 31 + 1) is (byte) 31001, which is 25,
		// so the byte at offset 1000 must be 25.
		assertEquals((byte) (1000 * 31 + 1), bytes[1000]);

		// A finished row plays the local file full-screen, and reopening the lesson gives the
		// player the local path as its url.
		row(list, 0).findViewById(R.id.click_view).performClick();
		Intent play = nextStarted();
		assertEquals(FullScreenVideoPlayerActivity.class.getName() + "|" + saved.getPath(),
				play.getComponent().getClassName() + "|" + play.getStringExtra(VideoPlayerActivity.extraIndexKey));
		StudyVideoActivity again = videoLesson(1);
		assertEquals(saved.getPath(), ((StudyVideoPlayer) again.findViewById(R.id.video_player)).url);
	}

	@Test
	public void offlineStartsOnlyUnfinishedVideosAsTheNetworkAllowsAndDeletesSelected() throws Exception {
		// A 1 KB file recorded as the finished download's path, so its removal can be checked at
		// the end.
		File done = new File(RuntimeEnvironment.getApplication().getFilesDir(), "done.mp4");
		Files.write(done.toPath(), new byte[1024]);
		// One unfinished download with no file yet, and one finished download with the file above
		// and a size of 1024 from video().
		DownloadDatabase.getInstance().insert(video(AppConfig.SERVER_URL + "study/video?studyitemid=2", "推坡", null, false));
		DownloadDatabase.getInstance().insert(video(AppConfig.SERVER_URL + "study/video?studyitemid=1", "站姿", done.getPath(), true));
		OfflineActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), OfflineActivity.class));
		RecyclerView list = (RecyclerView) a.findViewById(R.id.download_list);
		runStartedServices(Robolectric.buildService(OffineVideoService.class).create().get());// nothing downloading
		// The group control reads start all because nothing is downloading.
		waitUntil(() -> a.getString(R.string.start_all).equals(rowText(list, 0, R.id.tv_control_tv)));
		assertEquals("推坡|站姿|" + a.getString(R.string.offlineed), rowText(list, 0, R.id.tvName) + "|" + rowText(list, 1, R.id.tvName) + "|" + rowText(list, 1, R.id.group_title));

		// On mobile data a confirm dialog warns of charges; the left button declines and no
		// service is started.
		network(ConnectivityManager.TYPE_MOBILE);
		row(list, 0).findViewById(R.id.click_view).performClick();
		assertEquals("您正在使用运营商网络，继续离线可能会产生流量费用", dialogText(R.id.confirm_msg_tv));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_left_tv).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		row(list, 0).findViewById(R.id.layout_control).performClick();
		// Confirming with the right button starts a download for the unfinished item only.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_right_tv).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(OffineVideoService.ACTION_DOWNLOAD + "|" + DownloadDatabase.getInstance().findAll().get(0).getDownloadurl(),
				start.getAction() + "|" + start.getStringExtra(OffineVideoService.EXTRA_TAG));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());// the finished one stays
		// With no active network a toast is shown and nothing is started.
		network(-1);
		row(list, 0).findViewById(R.id.layout_control).performClick();
		assertEquals("网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		// Edit mode, select all and delete send a cancel command, empty the database, delete the
		// finished file and hide the edit button.
		a.findViewById(R.id.view_top_righttext).performClick();
		idle();
		a.findViewById(R.id.tv_select_all).performClick();
		idle();
		a.findViewById(R.id.tv_delect_selected).performClick();
		assertEquals(OffineVideoService.ACTION_CANCEL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		assertTrue(DownloadDatabase.getInstance().findAll().isEmpty());
		assertFalse(done.exists());
		assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.view_top_righttext).getVisibility());
	}

	@Test
	public void videoPickerListsTheDevicesVideosOfOneToThirtySecondsAndReturnsThePick() {
		// Three videos of 45 s, 15 s and 0.8 s; only the 15 s one lies between one and thirty
		// seconds, so the grid shows one item, timed 0:15.
		MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION});
		videos.addRow(new Object[]{"/sdcard/DCIM/a.mp4", 45000L});
		videos.addRow(new Object[]{"/sdcard/DCIM/b.mp4", 15000L});
		videos.addRow(new Object[]{"/sdcard/DCIM/c.mp4", 800L});
		// Registering the provider under the MediaStore authority makes the screen's media queries
		// return this cursor.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreOf(videos));
		VideoListActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class));
		GridView grid = (GridView) a.findViewById(R.id.video_grid);
		waitUntil(() -> grid.getCount() == 1);
		VideoInfo only = (VideoInfo) grid.getItemAtPosition(0);
		assertEquals("/sdcard/DCIM/b.mp4|0:15", only.getPath() + "|" + only.getTime());
		// The loading dialog is closed once the list is filled.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Picking the item returns RESULT_OK with the VideoInfo in the data extra and finishes the
		// picker.
		grid.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("/sdcard/DCIM/b.mp4", ((VideoInfo) shadowOf(a).getResultIntent().getSerializableExtra("data")).getPath());
		assertTrue(a.isFinishing());
	}

	@Test
	public void playerPlaysTheFileFullScreenPausingWhileHiddenAndReplaysAtTheEnd() {
		Intent play = new Intent(RuntimeEnvironment.getApplication(), FullScreenVideoPlayerActivity.class)
				.putExtra(VideoPlayerActivity.extraIndexKey, "/sdcard/Download/a.mp4");
		ActivityController<FullScreenVideoPlayerActivity> c = Robolectric.buildActivity(FullScreenVideoPlayerActivity.class, play).setup();
		VideoView video = c.get().findViewById(R.id.video_play_activity_video_view);
		ShadowVideoView player = shadowOf(video);
		assertEquals("/sdcard/Download/a.mp4", player.getVideoURIString());
		// While the player shows, the window is in full-screen mode.
		assertTrue((c.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
		// The shadow video view prepares nothing, so onPrepared is called by hand; the screen then
		// starts playback.
		player.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// Stopping the screen pauses the video and starting it again resumes.
		c.pause().stop();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		c.start();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		// After completion the view still holds the same file.
		player.getOnCompletionListener().onCompletion(null);
		assertEquals("/sdcard/Download/a.mp4", player.getVideoURIString());
		c.pause().stop().destroy();
		// Destroying the screen clears the full-screen flag.
		assertEquals(0, c.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Test
	public void ownProfileShowsTheUnreadTipUntilCommentsPraisesAndMessagesAreRead() {
		signIn(1);
		StoryUserActivity.launch(host(), 1);
		ActivityController<StoryUserActivity> profile = Robolectric.buildActivity(StoryUserActivity.class, nextStarted()).setup();
		// On the user's own profile the tip shows once unread counts arrive: one comment, one
		// praise and one message.
		waitUntil(() -> profile.get().findViewById(R.id.story_user_tip).getVisibility() == View.VISIBLE);
		MsgInfo unread = UserMsgManager.getInstance().getMsgInfo();
		assertEquals("1|1|1", unread.getCommentcount() + "|" + unread.getAttitudecount() + "|" + unread.getUsermsgcount());

		MyCommentActivity comments = launch(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
		ListView list = (ListView) comments.findViewById(R.id.msg_list);
		waitUntil(() -> list.getCount() == 1);
		assertEquals("王磊|雪况看着真好", rowText(list, 0, R.id.item_comment_name) + "|" + rowText(list, 0, R.id.item_comment_content));
		list.performItemClick(null, 0, 0);
		// A comment row opens the story it was left on, story 1.
		assertEquals(1, nextStarted().getIntExtra("story_storyid", 0));
		MyPraiseActivity praises = launch(new Intent(RuntimeEnvironment.getApplication(), MyPraiseActivity.class));
		ListView praiseList = (ListView) praises.findViewById(R.id.msg_list);
		waitUntil(() -> praiseList.getCount() == 1);
		assertEquals("王磊|赞了你的动态", rowText(praiseList, 0, R.id.item_comment_name) + "|" + rowText(praiseList, 0, R.id.item_comment_content));
		// Opening the chat with user 2 from the comments screen reads the unread message.
		ChatActivity.start(comments, 2, "王磊");
		ListView chat = launch(nextStarted()).findViewById(R.id.chat_list);
		waitUntil(() -> chat.getCount() == 2);

		// Bringing the profile back to the front must hide the tip, and all three counts read 0
		// after the three screens were opened.
		profile.pause().stop().restart().start().resume();
		waitUntil(() -> profile.get().findViewById(R.id.story_user_tip).getVisibility() == View.GONE);
		unread = UserMsgManager.getInstance().getMsgInfo();
		assertEquals("0|0|0", unread.getCommentcount() + "|" + unread.getAttitudecount() + "|" + unread.getUsermsgcount());
	}

	@Test
	public void messageCentreListsMessagesChatSendsAndTheNewOneIsAddedOnReturn() throws Exception {
		signIn(1);
		// The controller is kept so the centre can be stopped and later restarted.
		ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup();
		ListView list = (ListView) centre.get().findViewById(R.id.msg_list);
		waitUntil(() -> list.getCount() == 2);
		// Newest conversation first: row 0 ends with the signed-in user's reply, shown as 我, and
		// row 1 with a message from user 2.
		assertEquals("我|好啊，周六早上出发|王磊|周末一起去南山吗？", rowText(list, 0, R.id.item_comment_name) + "|" + rowText(list, 0, R.id.item_comment_content)
				+ "|" + rowText(list, 1, R.id.item_comment_name) + "|" + rowText(list, 1, R.id.item_comment_content));
		list.performItemClick(null, 1, 1);
		Intent toChat = nextStarted();
		assertEquals(2, toChat.getIntExtra("userid", 0));
		// The centre is stopped as it would be when the chat covers it.
		centre.pause().stop();
		ChatActivity chat = launch(toChat);
		ListView dialog = (ListView) chat.findViewById(R.id.chat_list);
		waitUntil(() -> dialog.getCount() == 2);
		((EditText) chat.findViewById(R.id.chat_input)).setText(" ");
		chat.findViewById(R.id.chat_send).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg_tv) != null);
		assertEquals("请输入内容", dialogText(R.id.alert_msg_tv));
		((EditText) chat.findViewById(R.id.chat_input)).setText("七点南站见");
		chat.findViewById(R.id.chat_send).performClick();
		waitUntil(() -> dialog.getCount() == 3);
		// The sent message is the third row, the input is cleared, and the server stores it with
		// touserid 2.
		assertEquals("七点南站见|", rowText(dialog, 2, R.id.item_comment_content) + "|" + ((EditText) chat.findViewById(R.id.chat_input)).getText());
		assertEquals(2, server.store().find("usermsgs", "content", "七点南站见").getInt("touserid"));

		// Restarting the centre shows the new message at the top, now with three rows.
		centre.restart().start().resume();
		waitUntil(() -> list.getCount() == 3);
		assertEquals("七点南站见", rowText(list, 0, R.id.item_comment_content));
	}

	@Test
	public void homeShowsCachedSectionsOfflineAndTheServersAfterAPull() throws Exception {
		// The cached sections give the title and link row shown with no network.
		AppCache.saveHomeSections("[{code:'index_recommend',topicname:'上次的推荐',items:[{name:'旧推荐',action:2}]},"
				+ "{code:'index_link',items:[{name:'旧链接',action:2}]}]");
		network(-1);
		HomeHost home = Robolectric.buildActivity(HomeHost.class).setup().get();
		assertEquals("上次的推荐|旧链接", text(home, R.id.main_grid_title) + "|" + linkNames(home));

		network(ConnectivityManager.TYPE_WIFI);
		View scroll = home.findViewById(R.id.scroll);
		long t = SystemClock.uptimeMillis();
		// A downward drag on the scroll view, from y 100 to 2000 in 50-pixel steps (37 moves),
		// pulls to refresh.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y < 2000; y += 50) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 2000, 0));
		// The refresh replaces the cached sections with the server's recommend grid, link row and
		// four buttons.
		waitUntil(() -> "精彩推荐".equals(text(home, R.id.main_grid_title)));
		GridView recommend = home.findViewById(R.id.grid);
		assertEquals("冬令营开营|单板入门视频", ((TopicItem) recommend.getItemAtPosition(0)).getName() + "|" + ((TopicItem) recommend.getItemAtPosition(1)).getName());
		assertEquals("活动|雪场", linkNames(home));
		assertEquals(4, ((GridView) home.findViewById(R.id.custom_btn_grid)).getCount());
		// The cache is overwritten with the server's sections; its third entry carries the
		// recommend title.
		assertEquals("精彩推荐", AppCache.getHomeSections().get(2).getTopicname());
	}

	@Test
	public void homeTilesOpenTheScreenOfTheirAction() throws Exception {
		// Twenty tiles whose actions are 0 to 19, each once, in this order.
		server.store().table("topics").getJSONObject(1).put("items", new JSONArray("[{name:'网页',action:1,args:'https://www.example.com/a?reguserid=7&x=1'},"
				+ "{name:'活动',action:2},{name:'选手',action:3,args:'2'},{name:'活动详情',action:5,args:'1'},{name:'雪场',action:6},"
				+ "{name:'拼车',action:7},{name:'雪记',action:9},{name:'签到',action:14},{name:'晒雪',action:15},{name:'新闻',action:4},{name:'无',action:0},"
				+ "{name:'约滑',action:8},{name:'雪票',action:10,args:'1'},{name:'雪包',action:11,args:'1'},{name:'用户',action:12,args:'2'},{name:'故事',action:13,args:'3'},"
				+ "{name:'动态',action:16},{name:'评论',action:17},{name:'点赞',action:18},{name:'券',action:19}]"));
		HomeHost home = Robolectric.buildActivity(HomeHost.class).setup().get();
		GridView tiles = home.findViewById(R.id.custom_btn_grid);
		waitUntil(() -> tiles.getCount() == 20);
		String[] opened = new String[20];
		for (int i = 0; i < 20; i++) {
			opened[i] = openedBy(tiles, i);
		}
		// As a guest, the web tile's reguserid is replaced by -1 and moved to the end; actions
		// needing login open LoginActivity; actions 4, 0 and 11 open nothing.
		assertEquals(Arrays.asList(".vipski.webview.WebViewActivity https://www.example.com/a?x=1&reguserid=-1", ".activity.ActivityListActivity",
				".activity.SkierDetailActivity 2", ".activity.ActivityDetailActivity 1", ".activity.XueChangListActivity", ".activity.CarpoolActivity",
				".activity.XuejiActivity", ".vipski.login.LoginActivity", ".vipski.login.LoginActivity", "-", "-",
				".vipski.skier.SkierDynamicActivity 2", ".vipski.ticket.TicketSnowpackActivity 1", "-", ".vipski.storyuser.activity.StoryUserActivity 2",
				".vipski.storyuser.activity.StoryDetailActivity 3", ".vipski.skier.SkierDynamicActivity", ".vipski.login.LoginActivity",
				".vipski.login.LoginActivity", ".vipski.login.LoginActivity"), Arrays.asList(opened));

		signIn(1);
		List<String> snowpack = new ArrayList<>();
		// The callback records which post-login action runs; the finally block clears it so it
		// does not reach other tests.
		LoginNavigator.current = new LoginNavigator.LoginCallback() {
			@Override
			public void onShareAfterLogin() {
				snowpack.add("share");
			}

			@Override
			public void onSignAfterLogin() {
				snowpack.add("sign");
			}
		};
		try {
			tiles.getAdapter().getView(7, null, tiles).performClick();
			tiles.getAdapter().getView(8, null, tiles).performClick();
		} finally {
			LoginNavigator.current = null;
		}
		// Signed in, the sign-in tile (action 14) and the share tile (action 15) call the callback
		// instead of opening login.
		assertEquals(Arrays.asList("sign", "share"), snowpack);
		assertEquals(".vipski.messagecenter.MyCommentActivity|.vipski.messagecenter.MyPraiseActivity|.vipski.coupon.activity.UserCouponActivity",
				openedBy(tiles, 17) + "|" + openedBy(tiles, 18) + "|" + openedBy(tiles, 19));
		tiles.getAdapter().getView(0, null, tiles).performClick();
		// Signed in, the web tile's url carries the user's id, 1.
		assertEquals("https://www.example.com/a?x=1&reguserid=1", nextStarted().getStringExtra("url"));
	}

	/** The screen a tile's click starts, with its one extra's value ("-" when none starts). */
	private static String openedBy(GridView tiles, int i) {
		// Reading the next started activity also removes it from the queue, so each tile is
		// checked on its own.
		tiles.getAdapter().getView(i, null, tiles).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The value is that of the first key in the extras, which is the only one when a single
		// extra is set.
		return next == null ? "-" : next.getComponent().getShortClassName() + (next.getExtras() == null ? ""
				: " " + next.getExtras().get(next.getExtras().keySet().iterator().next()));
	}

	@Test
	public void splashFetchesTheAdForNextTimeThenShowsItForThreeSecondsOrUntilSkipped() throws Exception {
		// Starting without the ad file makes the first splash go straight to MainActivity; the
		// finally block deletes the file again.
		File ad = new File(AppConfig.PathConfig.APP_DIR, "ad.jpg");
		ad.delete();
		try {
			Intent splash = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class);
			AdvertisementActivity first = launch(splash);
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertTrue(first.isFinishing());
			// The first splash fetches the ad into the file for the next launch.
			waitUntil(ad::exists);
			assertTrue(ad.length() > 0);

			AdvertisementActivity second = launch(splash);
			assertTrue(((ImageView) second.findViewById(R.id.ivAd)).getDrawable() != null);
			// The counter reads 3 at launch and again after one second, then 2 and 1; MainActivity
			// starts only after four seconds of looper time.
			for (String shown : new String[]{"3", "3", "2", "1"}) {
				assertEquals(shown, text(second, R.id.update_time));
				assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
			assertTrue(second.isFinishing());

			AdvertisementActivity third = launch(splash);
			third.findViewById(R.id.lvSkip).performClick();
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
			// After skipping, five more seconds start nothing, so the countdown no longer fires.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		} finally {
			ad.delete();
		}
	}

	@Test
	public void testScreenQueuesDownloadsAndOpensTheOfflineList() {
		TestActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
		// The first button queues the sample1 video, unfinished, and sends a download command for
		// its url.
		a.findViewById(R.id.btn1).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(OffineVideoService.ACTION_DOWNLOAD, download.getAction());
		DownLoadInfo queued = DownloadDatabase.getInstance().findByUrl(download.getStringExtra(OffineVideoService.EXTRA_TAG));
		assertEquals("sample1", queued.getTitle());
		assertFalse(queued.isFinished());
		idle();
		// The fourth button opens the offline list.
		a.findViewById(R.id.btn4).performClick();
		assertEquals(OfflineActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static String linkNames(Activity home) {
		// Joins the shown names of the link row's buttons with | in child order; no children gives
		// an empty string.
		ViewGroup links = home.findViewById(R.id.line_custom_btn_layout);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < links.getChildCount(); i++) {
			names.append(i > 0 ? "|" : "").append(((TextView) links.getChildAt(i).findViewById(R.id.tv_btn_content)).getText());
		}
		return names.toString();
	}

	/** The home tab (MainFregment) in a screen of its own: the app's tab host has no place for it. */
	public static class HomeHost extends FragmentActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout content = new FrameLayout(this);
			// The content view takes the contentFrame id so the fragment transaction can find its
			// container.
			content.setId(R.id.contentFrame);
			setContentView(content);
			// commitNow adds the fragment at once, so its views exist when setup returns.
			getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, new MainFregment()).commitNow();
		}
	}

	/** The device's media store: these videos. */
	public static class MediaStoreOf extends DeviceProvider {
		private final MatrixCursor videos;

		MediaStoreOf(MatrixCursor videos) {
			this.videos = videos;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Every query, whatever its uri or arguments, returns the same cursor.
			return videos;
		}
	}

	private static DownLoadInfo video(String url, String title, String path, boolean finished) {
		DownLoadInfo info = new DownLoadInfo();
		info.setDownloadurl(url);
		info.setTitle(title);
		info.setPath(path);
		info.setIsFinished(finished);
		// A finished entry gets size 1024, matching the 1 KB file the offline test writes;
		// unfinished ones get 0.
		info.setFileSize(finished ? 1024 : 0);
		return info;
	}

	/** The active network: a ConnectivityManager type, or -1 for none. */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type sets no active network, which the app treats as offline.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Hands the service the commands the app started it with, as Android does. */
	private static void runStartedServices(Service service) {
		Intent intent;
		// Feeds every queued start intent in order until none is left, each with flags 0 and start
		// id 1.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			service.onStartCommand(intent, 0, 1);
		}
	}

	private StudyVideoActivity videoLesson(int studyItemId) {
		StudyVideoActivity.start(host(), studyItemId);
		StudyVideoActivity a = launch(nextStarted());
		ListView comments = (ListView) a.findViewById(R.id.listView);
		// Waits for more than one entry, the header plus a comment; lesson 99 has no comments, so
		// it is not waited on.
		if (studyItemId != 99) {
			waitUntil(() -> comments.getAdapter().getCount() > 1);
		}
		return a;
	}

	private static StudyDetail.Comment comment(ListView list, int position) {
		return (StudyDetail.Comment) list.getAdapter().getItem(position);
	}

	private static View row(RecyclerView list, int position) {
		// Pending adapter updates run first.
		idle();
		// A RecyclerView creates view holders only when measured and laid out, so it is given a
		// fixed 480 by 800 size first.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String rowText(RecyclerView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds a fresh row from the adapter instead of reading one on screen, so no layout is
		// needed.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The text of the view with this id in the dialog on top. */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the button with this text in the dialog on top (an action sheet). */
	private static void clickInDialog(String text) {
		// Idling first lets the dialog show; idling after runs work the click posts.
		idle();
		View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		found.performClick();
		idle();
	}

	private static View find(View v, String text) {
		// Depth-first search returning the first view whose text equals the given text exactly, or
		// null when none does.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A screen to start others from, as their callers do. */
	private static Activity host() {
		// Each call builds and sets up a new plain Activity.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static int icon(Activity a, int id) {
		// The resource the image's drawable was created from, which tells which icon is showing.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
