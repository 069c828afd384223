/*
 * Drives the app's share flows under Robolectric and checks both ends of each share: what the
 * Umeng social service last sent and to which platform, and which rows the local test server
 * recorded in its itemshares table. A test opens a screen from an Intent and taps its share
 * control. pick then chooses a channel in the share sheet, and the test waits on the latest toast
 * because the share finishes asynchronously. The main looper is idled before the latest dialog is
 * read, so a sheet whose show was posted by a click is really on screen. The last two tests cover
 * the tab pager of SkierDynamicActivity rather than sharing.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.pelvalio.running.entity.Skitrace;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.skier.SkierDynamicActivity;
import com.raldetix.skiassistant.vipski.skiing.detail.SkiDetailActivity;
import com.raldetix.skiassistant.vipski.skitrace.activity.SkiTraceDiaryImageDeatilActivity;
import com.raldetix.skiassistant.vipski.skitrace.data.DiaryItem;
import com.raldetix.skiassistant.vipski.storyuser.activity.StoryDetailActivity;
import com.raldetix.skiassistant.vipski.webview.WebViewActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class ShareTest extends AppTest {

	/**
	 * Static and shared by every test, so getLastMedia and getLastPlatform may still hold an
	 * earlier share. storyShareRefusals therefore snapshots the value and checks the very same
	 * object is still there afterwards.
	 */
	private static final UMSocialService UMENG = UMServiceFactory.getUMSocialService("com.umeng.share");

	/** Picks a channel in the share sheet that is showing now. */
	private static Dialog pick(int channel) {
		// Runs pending main-looper work first: the click that opens the sheet may only post its
		// show, and getLatestDialog could otherwise return a dialog that is not yet showing.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		// The sheet is returned so callers can assert it was dismissed once the share completed.
		sheet.findViewById(channel).performClick();
		return sheet;
	}

	/** The item shares the server has recorded. */
	private List<JSONObject> shares() {
		// The predicate accepts every row. Tests treat get(0) as the share just made, so each
		// relies on the table holding no earlier shares.
		return server.store().rows("itemshares", s -> true);
	}

	/** Taps the button with this title in the action sheet that is showing now. */
	private static void menu(String title) {
		shadowOf(Looper.getMainLooper()).idle();
		// The action sheet's own layout is the first child of the content frame. Its direct
		// children are cast to TextView, so a child of any other type would throw
		// ClassCastException.
		ViewGroup panel = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		panel = (ViewGroup) panel.getChildAt(0);
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (title.equals(((TextView) panel.getChildAt(i)).getText().toString())) {
				panel.getChildAt(i).performClick();
				return;
			}
		}
		// Reached only when no button has the title; the title becomes the failure message.
		throw new AssertionError(title);
	}

	private static String url(String page) {
		return "http://127.0.0.1:" + stub.server.StubServer.PORT + "/web/" + page;
	}

	private StoryDetailActivity story(int storyid) {
		StoryDetailActivity detail = launch(new Intent(RuntimeEnvironment.getApplication(), StoryDetailActivity.class)
				.putExtra("story_storyid", storyid).putExtra("position", 0));
		// The story loads asynchronously; a non-empty author name in the header shows that the
		// server's reply has been bound to the screen.
		waitUntil(() -> ((TextView) detail.findViewById(R.id.head_story_detail_name)).getText().length() > 0);
		return detail;
	}

	@Test
	public void storyToMomentsCountsTheShare() throws Exception {
		signIn(1);
		StoryDetailActivity detail = story(2);
		TextView count = (TextView) detail.findViewById(R.id.head_story_detail_tv_share);
		// Story 2 starts with no shares, so the later change to 1 can only come from the reload
		// after this share.
		assertEquals("0", count.getText().toString());
		detail.findViewById(R.id.head_story_detail_share_area).performClick();
		Dialog sheet = pick(R.id.view_share_friend);
		waitUntil(() -> "WEIXIN_CIRCLE平台分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sheet.isShowing());
		JSONObject share = shares().get(0);
		// A story share is itemtype 3, with the story id as itemid, sharetype 2 for the moments
		// channel and the signed-in user 1 as reguserid. The other tests show trace shares as
		// itemtype 6, QQ as sharetype 3, diary shares as itemtype 5 and Sina as sharetype 4.
		assertEquals(3, share.getInt("itemtype"));
		assertEquals(2, share.getInt("itemid"));
		assertEquals(2, share.getInt("sharetype"));
		assertEquals(1, share.getInt("reguserid"));
		BaseShareContent content = (BaseShareContent) UMENG.getLastMedia();
		assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, UMENG.getLastPlatform());
		assertEquals(url("story-share?storyid=2&source=android"), content.getTargetUrl());
		// The title names the story's author, read from user 2's row on the server, not the
		// signed-in user 1.
		assertEquals("分享" + server.store().find("users", "reguserid", 2).getString("username") + "的晒图，军都山滑雪场", content.getTitle());
		assertEquals("军都山夜场人不多@示例账号", content.getShareContent());
		// the share reloads the story: the count now comes from the server
		waitUntil(() -> "1".equals(count.getText().toString()));
	}

	@Test
	public void skiTraceImageSharedToQQ() throws Exception {
		signIn(1);
		// Takes the first trace in the server's table. Its starttime identifies the trace both to
		// SkiDetailActivity and in the recorded share.
		JSONObject trace = server.store().table("skitraces").getJSONObject(0);
		long start = trace.getLong("starttime");
		// the trace as a sync from the server stores it on the phone
		RecordDataSourceImpl.getInstance(RuntimeEnvironment.getApplication()).saveSkitrace(JSON.parseObject(trace.toString(), Skitrace.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkiDetailActivity.class).putExtra("start_time", start);
		SkiDetailActivity detail = launch(intent);
		// The pager's adapter is set once the trace has loaded. The idle that follows lets any
		// posted page setup finish before the top-right share button is tapped.
		waitUntil(() -> ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		detail.findViewById(R.id.view_top_rightimg).performClick();
		Dialog sheet = pick(R.id.view_share_qq);
		waitUntil(() -> "QQ平台分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sheet.isShowing());
		JSONObject share = shares().get(0);
		assertEquals(6, share.getInt("itemtype"));
		// For a trace, the itemid is its start time in milliseconds, hence getLong rather than
		// getInt.
		assertEquals(start, share.getLong("itemid"));
		assertEquals(3, share.getInt("sharetype"));
		BaseShareContent content = (BaseShareContent) UMENG.getLastMedia();
		// The shared image must be a rendered Bitmap here, not a resource id or a URL.
		assertTrue(content.getShareImage().getSource() instanceof Bitmap);
		assertEquals(LocalData.userDetail.getUsername() + "的本次滑雪", content.getTitle());
		assertEquals(url("skitrace-share?reguserid=1&starttime=" + start + "&source=android"), content.getTargetUrl());
	}

	@Test
	public void storyShareRefusals() {
		StoryDetailActivity detail = story(2);
		detail.findViewById(R.id.head_story_detail_share_area).performClick();
		// Signed out, the share area opens LoginActivity instead of the sheet.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the story is deleted once the screen shows it: the server refuses the link and nothing goes out
		signIn(1);
		// The story is removed only from the server's store; the open screen still holds it from
		// its earlier load.
		server.store().delete("stories", s -> s.optInt("storyid") == 2);
		Object last = UMENG.getLastMedia();
		detail.findViewById(R.id.head_story_detail_share_area).performClick();
		pick(R.id.view_share_sina);
		waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		// No share row was recorded and the Umeng media is the same object as before, so nothing
		// was sent.
		assertTrue(shares().isEmpty());
		assertTrue(last == UMENG.getLastMedia());
	}

	@Test
	public void diaryToSina() throws Exception {
		signIn(1);
		// the diary item as the diary list hands it over: a story of the user's with its kind and day
		JSONObject item = new JSONObject(server.store().find("stories", "storyid", 1).toString())
				.put("datatype", 1).put("starttime", 1483286400000L).put("location", "南山滑雪场");
		// fastjson turns the story row plus its diary fields into a DiaryItem, which is passed as
		// the intent extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkiTraceDiaryImageDeatilActivity.class)
				.putExtra("data", JSON.parseObject(item.toString(), DiaryItem.class));
		SkiTraceDiaryImageDeatilActivity detail = launch(intent);
		detail.findViewById(R.id.view_top_rightimg).performClick();
		// The top-right button opens an action sheet, not the share sheet; the sheet's share
		// button then opens the channel sheet that pick uses.
		menu("分享");
		pick(R.id.view_share_sina);
		waitUntil(() -> "SINA平台分享成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject share = shares().get(0);
		assertEquals(5, share.getInt("itemtype"));
		assertEquals(1, share.getInt("itemid"));
		assertEquals(4, share.getInt("sharetype"));
		assertEquals(SHARE_MEDIA.SINA, UMENG.getLastPlatform());
		// For Sina, the whole post is one string: the user's name with the diary suffix, a
		// newline, the story text, and the diary link appended directly with no separator.
		assertEquals(LocalData.userDetail.getUsername() + "的滑雪日记\n南山第一滑，雪况不错" + url("diary-share?storyid=1&source=android"), UMENG.getLastContent());
		// The server keeps this count on the story row itself; a value of 1 shows that exactly one
		// share was counted.
		assertEquals(1, server.store().find("stories", "storyid", 1).getInt("sharecount"));
	}

	@Test
	public void webPageLinkSharedAsIs() {
		signIn(1);
		String page = url("study/1");
		WebViewActivity web = launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", page));
		WebView view = (WebView) web.findViewById(R.id.webview_webview);
		// Delivers a page title straight to the web view's chrome client, because Robolectric
		// loads no page; the share title is taken from this call.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "刻滑入门");
		web.findViewById(R.id.webview_btn_share).performClick();
		pick(R.id.view_share_wechat);
		// Asserted without waitUntil, so this share has completed by the time the click returns.
		assertEquals("WEIXIN平台分享成功", ShadowToast.getTextOfLatestToast());
		BaseShareContent content = (BaseShareContent) UMENG.getLastMedia();
		// the page's own link, tagged; a blank text and no image get the defaults; the server is not asked
		assertEquals(page + "?source=android", content.getTargetUrl());
		assertEquals("刻滑入门", content.getTitle());
		assertEquals("来自有用的滑雪助手-特价雪票，免费教学，滑雪神器", content.getShareContent());
		// The default image is a drawable resource id, compared with the raw image source.
		assertEquals(R.drawable.share_study_icon, content.getShareImage().getSource());
		assertTrue(shares().isEmpty());
	}

	private static TextView tab(SkierDynamicActivity a, int i) {
		// Indexes 0 to 2 pick the three tab headers in order; any other index throws
		// ArrayIndexOutOfBoundsException.
		return (TextView) a.findViewById(new int[]{R.id.fragment_dynamic_menu1, R.id.fragment_dynamic_menu2, R.id.fragment_dynamic_menu3}[i]);
	}

	private static View page(SkierDynamicActivity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.fragment_dynamic_viewpager);
		// Gets the current page from the fragment that the adapter's getItem returns for the
		// current position, then takes that fragment's view.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	@Test
	public void skierPagesOpenAtThePositionGiven() {
		SkierDynamicActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), SkierDynamicActivity.class).putExtra("position", 2));
		// Idles for 100 ms so work posted during launch for the position extra has run before the
		// pager is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(2, ((ViewPager) a.findViewById(R.id.fragment_dynamic_viewpager)).getCurrentItem());
		// The selected tab is recognised only by its text colour: the chosen tab uses
		// selecttextcolor and the others a different colour.
		int selected = a.getResources().getColor(R.color.selecttextcolor);
		assertEquals(selected, tab(a, 2).getCurrentTextColor());
		assertTrue(selected != tab(a, 0).getCurrentTextColor());
		tab(a, 0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(selected, tab(a, 0).getCurrentTextColor());
		// The first tab's page holds the dynamic list view.
		assertTrue(page(a).findViewById(R.id.fragment_dynamiclist_list) != null);
	}

	@Test
	public void followTabLeadsToLoginOrToThePlayers() {
		SkierDynamicActivity a = launch(new Intent(RuntimeEnvironment.getApplication(), SkierDynamicActivity.class));
		tab(a, 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView button = (TextView) page(a).findViewById(R.id.fragment_dynamiclist_button);
		// Signed out, the follow tab's page offers a login button, and that button starts
		// LoginActivity.
		assertEquals("立即登录", button.getText().toString());
		button.performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// signed in, following no one: the button leads to the players
		signIn(3);
		// A fresh activity is launched because the first one was built while signed out.
		a = launch(new Intent(RuntimeEnvironment.getApplication(), SkierDynamicActivity.class));
		tab(a, 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		button = (TextView) page(a).findViewById(R.id.fragment_dynamiclist_button);
		assertEquals("去关注", button.getText().toString());
		button.performClick();
		// For signed-in user 3, who follows no one, the button moves the pager to the third tab
		// (index 2) and marks it selected.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.fragment_dynamic_viewpager)).getCurrentItem());
		assertEquals(a.getResources().getColor(R.color.selecttextcolor), tab(a, 2).getCurrentTextColor());
	}
}
