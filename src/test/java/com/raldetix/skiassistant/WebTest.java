/*
 * Robolectric tests for the app's two in-app browser screens, WebViewActivity and H5Activity. They
 * drive each screen through the shadow WebView's clients and JavaScript bridge objects instead of
 * a real page. Each test opens a screen, then plays the page's part by calling client callbacks,
 * onJsPrompt or bridge methods. It then checks the started intents, last loaded URLs, toasts,
 * dialogs and whether the screen is finishing. Login and payment round trips are completed by
 * feeding results back with receiveResult. Any call made from the page must be followed by idling
 * the main looper, so the UI work it posts actually runs.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.view.ShareDialog;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.webview.VipSkiWebView;
import com.raldetix.skiassistant.vipski.webview.WebViewActivity;
import com.raldetix.skiassistant.vipski.widget.VipSkiRefreshLayout;
import com.raldetix.skiassistant.vipski.youzan.h5.H5Activity;
import com.raldetix.skiassistant.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

public class WebTest extends AppTest {

	@Test
	public void homeShopButtonOpensShopPageWithTitleBackAndClose() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> LocalData.loader != null);
		main.findViewById(R.id.fragment_main_shop).performClick();
		WebViewActivity web = launch(started(WebViewActivity.class));
		WebView view = (WebView) web.findViewById(R.id.webview_webview);
		ShadowWebView page = shadowOf(view);
		String shop = AppConfig.SERVER_URL + "web/shop";
		// The shop button's page is SERVER_URL plus "web/shop", loaded as soon as the web screen
		// is set up.
		assertEquals(shop, page.getLastLoadedUrl());

		// The chrome client's title callback is what fills the title bar, so the page title
		// appears there unchanged.
		page.getWebChromeClient().onReceivedTitle(view, "雪具商城");
		assertEquals("雪具商城", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());
		String item = shop + "/item?id=1";
		// A link under the same server path is not taken over (false): the WebView loads it itself
		// and no intent is started.
		assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, item));
		// With two entries in the history the close button is expected to be visible; on a
		// single-page history it stays GONE, as the next test checks.
		page.pushEntryToHistory(shop);
		page.pushEntryToHistory(item);
		assertEquals(View.VISIBLE, web.findViewById(R.id.webview_close).getVisibility());
		// Back with history steps the WebView back once instead of finishing the screen; here only
		// close finishes it.
		web.findViewById(R.id.webview_back).performClick();
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.findViewById(R.id.webview_close).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void telLinkDialsPayLinkPaysAndBackOnFirstPageCloses() {
		WebViewActivity web = web(AppConfig.SERVER_URL + "web/shop");
		WebView view = (WebView) web.findViewById(R.id.webview_webview);
		// tel: links are taken over (true) and turned into an ACTION_DIAL intent carrying the same
		// URI.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4001234567"));
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());

		String back = AppConfig.SERVER_URL + "web/order?id=7";
		// The charge travels as URL-encoded JSON, and the return page as an encoded url parameter.
		// For example ".../web/order?id=7" becomes ".../web/order%3Fid%3D7", so the outer query
		// splits only at its own & and =.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				AppConfig.SERVER_URL + "pay/do?charge=%7B%22id%22%3A7%7D&url=" + back.replace("?", "%3F").replace("=", "%3D")));
		// The decoded charge {"id":7} reaches the payment screen in its CHARGE extra, and the
		// answer handed back makes the web screen show the failure toast.
		assertEquals("{\"id\":7}", payThrough(web).getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, web.findViewById(R.id.webview_close).getVisibility());

		// With only one page in the history, back finishes the screen.
		web.findViewById(R.id.webview_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void pageBridgeSharesPaysAndAsksLogin() throws InterruptedException {
		ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
				openUrl(AppConfig.SERVER_URL + "web/shop")).setup();
		WebViewActivity web = controller.get();
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview_webview));
		// The object registered under this name is what the page's scripts call; fromPage drives
		// its methods the way the page would.
		VipSkiWebView.CommonJsInterface js = (VipSkiWebView.CommonJsInterface) page.getJavascriptInterface("_VipskiClientJsLib_Common");
		fromPage(() -> js.share("雪具", "新品", "http://shop.example/item", "http://shop.example/a.jpg"));
		// While signed out, both share and login send the user to LoginActivity instead of acting.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		fromPage(js::login);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		signIn(1);
		// After sign-in, pausing and resuming makes the screen reload its page with reguserid=1
		// appended, as the next assertion shows.
		controller.pause().resume();
		assertEquals(AppConfig.SERVER_URL + "web/shop?reguserid=1", page.getLastLoadedUrl());
		fromPage(() -> js.share("雪具", "新品", "http://shop.example/item", "http://shop.example/a.jpg"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());

		// A bridge pay call starts the same payment screen as a pay/do link. The failure answer
		// leaves the loaded page as it was.
		fromPage(() -> js.pay("{\"id\":8}", AppConfig.SERVER_URL + "web/order?id=8"));
		assertEquals("{\"id\":8}", payThrough(web).getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(AppConfig.SERVER_URL + "web/shop?reguserid=1", page.getLastLoadedUrl());

		page.pushEntryToHistory("http://other.example/pay");// a page of another site, in the same view
		// A pay call while the view shows another site's page is expected to start no activity at
		// all.
		fromPage(() -> js.pay("{\"id\":9}", "http://other.example/paid"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void pullReloadsPageUntilItHasLoaded() {
		WebViewActivity web = web(AppConfig.SERVER_URL + "web/shop");
		WebView view = (WebView) web.findViewById(R.id.webview_webview);
		VipSkiRefreshLayout refresh = (VipSkiRefreshLayout) web.findViewById(R.id.webview_refreshlayout);
		// Progress 100 hides the bar and 30 shows it again, so the bar follows the chrome client's
		// progress values.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, web.findViewById(R.id.web_progressbar).getVisibility());
		// autoRefresh both shows the refreshing header and asks the WebView to reload exactly
		// once.
		refresh.autoRefresh();
		assertTrue(refresh.isRefreshing());
		assertEquals(1, shadowOf(view).getReloadInvocations());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 30);
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_progressbar).getVisibility());
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, web.findViewById(R.id.web_progressbar).getVisibility());
		// the header scrolls back as time passes
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(refresh.isRefreshing());
	}

	/**
	 * SHOP is the page H5Activity opens on; ITEM is a second page, so back has somewhere to step
	 * from.
	 */
	private static final String SHOP = "https://h5.youzan.com/v2/showcase/homepage?alias=ski";
	private static final String ITEM = "https://h5.youzan.com/v2/goods/ski1";

	@Test
	public void shopAsksUserSignedOutGoesToLoginThenHandsUserToPage() {
		H5Activity h5 = shop();
		WebView view = (WebView) h5.findViewById(R.id.webview_webview);
		assertEquals(SHOP, shadowOf(view).getLastLoadedUrl());
		visit(view, SHOP);
		visit(view, ITEM);

		// getUserInfo while signed out opens LoginActivity. A cancelled login hands nothing to the
		// page, and the shop stays the last loaded URL.
		youzanCall(view, "getUserInfo", "{}");
		Intent login = started(LoginActivity.class);
		shadowOf(h5).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertEquals(SHOP, shadowOf(view).getLastLoadedUrl());

		youzanCall(view, "getUserInfo", "{}");
		login = started(LoginActivity.class);
		signIn(1);
		// After a successful login, the user set up by signIn(1) is handed to the page through a
		// javascript: URL. That URL sets window.YouzanUser to JSON with telephone, nick_name and
		// gender fields.
		shadowOf(h5).receiveResult(login, Activity.RESULT_OK, null);
		String handed = shadowOf(view).getLastLoadedUrl();
		assertTrue(handed, handed.startsWith("javascript:window.YouzanUser=") && handed.contains("\"telephone\":\"13800000000\"")
				&& handed.contains("\"nick_name\":\"张三\"") && handed.contains("\"gender\":0"));

		visit(view, ITEM);
		// Once signed in, getUserInfo answers at once with the same javascript: hand-over, and no
		// login screen starts.
		youzanCall(view, "getUserInfo", "{}");
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.YouzanUser="));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void shopSharesPageDataAndBackStepsThroughPages() {
		H5Activity h5 = shop();
		WebView view = (WebView) h5.findViewById(R.id.webview_webview);
		visit(view, SHOP);
		visit(view, ITEM);

		// Signed out, the share button first asks for login. Signed in, it asks the page for its
		// share data through YouzanJSBridge.call('shareData'…), and the page's shareData reply
		// opens the ShareDialog.
		h5.findViewById(R.id.webview_btn_share).performClick();
		started(LoginActivity.class);
		signIn(2);
		h5.findViewById(R.id.webview_btn_share).performClick();
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:YouzanJSBridge.call('shareData'"));
		youzanCall(view, "shareData", "{\"title\":\"双板套装\",\"desc\":\"\",\"link\":\"" + ITEM + "\"}");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());

		// Back on the item page loads the shop URL and keeps the screen open; back on the shop
		// page finishes it.
		h5.findViewById(R.id.webview_back).performClick();
		assertEquals(SHOP, shadowOf(view).getLastLoadedUrl());
		assertFalse(h5.isFinishing());
		visit(view, SHOP);
		h5.onBackPressed();
		assertTrue(h5.isFinishing());
	}

	/** The shop screen on its page (no screen of the app opens it: the home shop button opens the web screen). */
	private static H5Activity shop() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("url", SHOP));
	}

	/** The web screen as LoginNavigator.openUrl starts it. */
	private static WebViewActivity web(String url) {
		return launch(openUrl(url));
	}

	private static Intent openUrl(String url) {
		// A bare Activity serves as the caller. The WebViewActivity intent that openUrl starts
		// from it is returned for launching.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		LoginNavigator.openUrl(from, url);
		return started(WebViewActivity.class);
	}

	/** A page's call to the app, made as the WebView makes it: on its JavaBridge thread. */
	private static void fromPage(Runnable call) throws InterruptedException {
		// The thread carries the name of the WebView's own bridge thread. It is joined so the call
		// has ended before the looper is idled to run the UI work it posted.
		Thread bridge = new Thread(call, "JavaBridge");
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The WebView loading a page: the client hears it start and finish, the bridge gets injected. */
	private static void visit(WebView view, String url) {
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
	}

	/** The page calling YouzanJSBridge.call(method, data): a js prompt to the chrome client. */
	private static void youzanCall(WebView view, String method, String data) {
		// The prompt text is "youzanjs:" followed by a JSON object with method and data fields.
		// onJsPrompt must return true, claiming the prompt; the JsPromptResult gets a no-op
		// receiver because nothing reads its answer.
		String message = "youzanjs:" + new org.json.JSONObject(java.util.Map.of("method", method, "data", data));
		assertTrue(shadowOf(view).getWebChromeClient().onJsPrompt(view, view.getUrl(), message, "", new JsPromptResult(r -> { })));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the payment stand-in the screen started for a result and hands its answer back; gives its request. */
	private static Intent payThrough(Activity from) {
		Intent request = started(WXPayEntryActivity.class);
		// The payment screen is run, and its result code and intent are fed back to the calling
		// screen with receiveResult. This is what produces the failure toast in the pay tests.
		WXPayEntryActivity pay = launch(request);
		shadowOf(from).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return request;
	}
}
