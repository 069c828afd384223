/*
 * Tests the Dynamic and Find tabs of MainActivity, plus the skier and news detail screens, against
 * the seed data: all posts, following and unfollowing, the following and players pages, fan
 * counts, news detail and sharing. tab builds MainActivity and waits for LocalData.sid, so the
 * session and its follows are loaded before page picks a ViewPager page by its menu title and
 * returns that fragment's view. Rows are found by their visible text through the recursive find,
 * and tapped by child index plus first visible position. Follow state is checked both in the
 * server's follows table and in LocalData.isAttention.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.activity.FindDetailActivity;
import com.raldetix.skiassistant.activity.LoginPhoneActivity;
import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.activity.SkierDetailActivity;
import com.raldetix.skiassistant.entity.Find;
import com.raldetix.skiassistant.util.HttpClien;
import com.raldetix.skiassistant.widget.MyTabHost;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;


public class DynamicTest extends AppTest {

	/** MainActivity as the app starts it, on the given tab, once the session (follows included) is loaded. */
	private static MainActivity tab(int tab) {
		// Built without an Intent, as the launcher starts it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> LocalData.sid != null);
		((MyTabHost) main.findViewById(R.id.main_tabhost)).setCurrent(tab);
		// Runs the main looper so the fragments of the chosen tab are attached before the caller
		// reads their views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Page i of the Dynamic tab (0 all, 1 following, 2 players), opened by its title. */
	private static View page(MainActivity main, int i) {
		// Menu order matches pager order, so index i selects both the title and the page.
		int[] menus = {R.id.fragment_dynamic_menu1, R.id.fragment_dynamic_menu2, R.id.fragment_dynamic_menu3};
		main.findViewById(menus[i]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_dynamic_viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Waits until every request in flight has had its reply handled. */
	private static void settle() {
		// Waits until no loopj request is running, then idles so their reply callbacks posted to
		// the main looper run as well.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpClien.getInstance().getClient().getThreadPool();
		waitUntil(() -> pool.getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a shown row of the list. */
	private static void tap(ListView list, View row) {
		// A ListView position counts headers, so a shown child's index plus the first visible
		// position gives its position.
		shadowOf(list).performItemClick(list.indexOfChild(row) + list.getFirstVisiblePosition());
	}

	private static ListView list(View page) {
		return (ListView) page.findViewById(R.id.fragment_dynamiclist_list);
	}

	private static int rows(ListView list) {
		// Counts data rows only: the adapter's count includes headers and footers, and no adapter
		// yet means nothing has loaded.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The shown row holding a TextView with this text. */
	private static View row(ListView list, String text) {
		// Waits for the reply to show the text, then returns the list child that holds it.
		waitUntil(() -> find(list, text) != null);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text);
	}

	private static View find(View v, String text) {
		// Depth-first search through the view tree; it returns the first TextView whose text
		// matches exactly.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private boolean follows(int user, int skierid) {
		// Reads follow state from the server's table, not from the screen.
		return !server.store().rows("follows", f -> f.optInt("reguserid") == user && f.optInt("skierid") == skierid).isEmpty();
	}

	@Test
	public void allPostsNewestFirstAndHeadOpensSkier() {
		ListView posts = list(page(tab(1), 0));
		waitUntil(() -> rows(posts) == server.store().table("skierstatus").length());
		View newest = row(posts, "公园新搭了跳台，周末见。");
		// The newest post sits at the first data position, right after the headers.
		assertEquals(posts.getHeaderViewsCount(), posts.indexOfChild(newest) + posts.getFirstVisiblePosition());
		assertTrue(find(newest, "陈松") != null);
		newest.findViewById(R.id.item_dynamic_head).performClick();
		Intent detail = nextStarted();
		assertEquals(SkierDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The head opens the detail of the post's author, skier 3.
		assertEquals(3, detail.getIntExtra("skierid", 0));
	}

	@Test
	public void followFromPostsTogglesWithToasts() {
		signIn(2);
		ListView posts = list(page(tab(1), 0));
		TextView att = (TextView) row(posts, "公园新搭了跳台，周末见。").findViewById(R.id.item_dynamic_attention);
		// User 2 does not follow skier 3 yet.
		assertEquals("关注", att.getText().toString());
		att.performClick();
		waitUntil(() -> "已添加关注".equals(ShadowToast.getTextOfLatestToast()));
		// A follow updates both the server and the local follow list.
		assertTrue(follows(2, 3) && LocalData.isAttention(3));
		// The row is looked up again, rather than reusing att, before its label is read and before
		// the second tap.
		waitUntil(() -> "已关注".equals(((TextView) row(posts, "公园新搭了跳台，周末见。")
				.findViewById(R.id.item_dynamic_attention)).getText().toString()));
		row(posts, "公园新搭了跳台，周末见。").findViewById(R.id.item_dynamic_attention).performClick();
		waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(2, 3) || LocalData.isAttention(3));
	}

	@Test
	public void followingSignedOutAsksToLogIn() {
		MainActivity main = tab(1);
		View following = page(main, 1);
		// Signed out, the following page shows its prompt layout; settle then lets the requests
		// finish before the texts are read.
		waitUntil(() -> following.findViewById(R.id.fragment_dynamiclist_layout).getVisibility() == View.VISIBLE);
		settle();
		assertEquals("登录后可查看关注选手列表", ((TextView) following.findViewById(R.id.fragment_dynamiclist_text)).getText().toString());
		TextView button = (TextView) following.findViewById(R.id.fragment_dynamiclist_button);
		assertEquals("立即登录", button.getText().toString());
		button.performClick();
		assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void followingListsWhatUserFollows() {
		signIn(2);
		MainActivity main = tab(1);
		View following = page(main, 1);
		// User 2 follows nobody, so the page offers a button that switches to the players page,
		// index 2.
		assertEquals("还没有关注任何选手", ((TextView) following.findViewById(R.id.fragment_dynamiclist_text)).getText().toString());
		following.findViewById(R.id.fragment_dynamiclist_button).performClick();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.fragment_dynamic_viewpager)).getCurrentItem());

		ListView players = list(page(main, 2));
		// Following a player from the players page makes that player's single post appear on the
		// following page.
		row(players, "王白桦").findViewById(R.id.item_player_attention).performClick();
		waitUntil(() -> "已添加关注".equals(ShadowToast.getTextOfLatestToast()));
		ListView posts = list(page(main, 1));
		waitUntil(() -> posts.getVisibility() == View.VISIBLE && rows(posts) == 1);
		row(posts, "大回转训练第三天，继续加油。");
	}

	@Test
	public void playersOpenDetailAndUnfollow() {
		signIn(1);
		ListView players = list(page(tab(1), 2));
		waitUntil(() -> rows(players) == server.store().table("skiers").length());
		View feng = row(players, "李雪峰");
		// User 1 already follows skier 1, so this tap unfollows.
		feng.findViewById(R.id.item_player_attention).performClick();
		waitUntil(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(1, 1) || LocalData.isAttention(1));
		// Tapping the row itself, rather than its button, opens that skier's detail.
		tap(players, feng);
		Intent detail = nextStarted();
		assertEquals(SkierDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("skierid", 0));
	}

	@Test
	public void skierDetailShowsProfileAndFansFollow() {
		signIn(2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkierDetailActivity.class).putExtra("skierid", 1);
		SkierDetailActivity detail = launch(intent);
		TextView fans = (TextView) detail.findViewById(R.id.skierdetail_fans);
		// Fans show 1 before the follow; a fresh launch after it reads 2.
		waitUntil(() -> "粉丝1".equals(fans.getText().toString()));
		assertEquals("李雪峰", ((TextView) detail.findViewById(R.id.skierdetail_name)).getText().toString());
		ListView statuses = (ListView) detail.findViewById(R.id.skierdetail_statuslist);
		// Both of skier 1's statuses are listed.
		assertEquals(2, rows(statuses));
		detail.findViewById(R.id.skierdetail_attention).performClick();
		waitUntil(() -> "已添加关注".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(2, 1));
		SkierDetailActivity again = launch(intent);
		waitUntil(() -> "粉丝2".equals(((TextView) again.findViewById(R.id.skierdetail_fans)).getText().toString()));
	}

	@Test
	public void newsOpenDetailWithImageAndHtml() throws Exception {
		ListView news = (ListView) tab(2).findViewById(R.id.find_list);
		// One row for each news item in the server's table.
		waitUntil(() -> rows(news) == server.store().table("finds").length());
		JSONObject second = server.store().table("finds").getJSONObject(1);
		View row = row(news, second.getString("name"));
		tap(news, row);
		Intent intent = nextStarted();
		assertEquals(FindDetailActivity.class.getName(), intent.getComponent().getClassName());
		FindDetailActivity detail = launch(intent);
		WebView web = (WebView) detail.findViewById(R.id.find_detail_webview);
		// The web view is given the item's description as HTML.
		assertEquals(second.getString("description"), shadowOf(web).getLastLoadDataWithBaseURL().data);
		ImageView image = (ImageView) detail.findViewById(R.id.find_detail_imageview);
		// The image starts as the img_icon_big placeholder and is replaced once the image loader
		// delivers.
		waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_icon_big);
	}

	/** Opens the share sheet and picks a platform; the sheet closes. */
	private static void share(FindDetailActivity detail, int platform) {
		detail.findViewById(R.id.find_detail_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(platform).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareNewsToWeChatAndQQ() throws Exception {
		// Opening the tab first loads the session, so LocalData.appuserid is set before the share
		// URL is built.
		tab(2);
		Find find = JSON.parseObject(server.store().table("finds").getJSONObject(0).toString(), Find.class);
		FindDetailActivity detail = launch(new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class)
				.putExtra("find", JSON.toJSONString(find)));
		// The test reads the last shared media and platform from the share service under this
		// descriptor.
		UMSocialService umeng = UMServiceFactory.getUMSocialService("com.umeng.share");
		share(detail, R.id.view_share_wechat);
		assertEquals("WEIXIN平台分享成功", ShadowToast.getTextOfLatestToast());
		BaseShareContent content = (BaseShareContent) umeng.getLastMedia();
		// The shared link is the item's share URL with the user's appuserid appended.
		assertEquals(find.getShareurl() + "&appuserid=" + LocalData.appuserid, content.getTargetUrl());
		share(detail, R.id.view_share_qq);
		assertEquals(SHARE_MEDIA.QQ, umeng.getLastPlatform());
		assertEquals("QQ平台分享成功", ShadowToast.getTextOfLatestToast());
		content = (BaseShareContent) umeng.getLastMedia();
		assertEquals(find.getName(), content.getTitle());
	}
}
