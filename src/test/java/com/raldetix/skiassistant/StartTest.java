/*
 * Drives the app's start-up under Robolectric and checks it against the server's stored tables.
 * The launcher intent opens LauchActivity, which starts MainActivity and finishes, and the home
 * tab then fills its news list and banner from the server. A higher server version leads through
 * an update dialog to an install intent for the downloaded package. With no user stored, the Me
 * tab shows its login button. Each test reads or changes the server store shared through AppTest,
 * and waits with waitUntil before asserting on work that completes later.
 */
package com.raldetix.skiassistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.raldetix.skiassistant.activity.LauchActivity;
import com.raldetix.skiassistant.activity.MainActivity;
import com.raldetix.skiassistant.widget.MyTabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import stub.server.StubServer;

public class StartTest extends AppTest {

	@Test
	public void launcherOpensMainWithHomeFilledFromServer() {
		// The intent is the one the package manager builds for the app's package, so this goes
		// through the manifest's launcher entry instead of naming the activity directly.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.raldetix.skiassistant");
		LauchActivity lauch = Robolectric.buildActivity(LauchActivity.class, launcher).setup().get();
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// LauchActivity finishes itself after handing off to MainActivity, and that may happen
		// later than the start, so the test waits for it.
		waitUntil(lauch::isFinishing);

		MainActivity main = launch(next);
		ListView news = (ListView) main.findViewById(R.id.fragment_main_listview);
		ViewPager banner = (ViewPager) main.findViewById(R.id.loopimg_viewpager);
		// The adapter count includes the list's header and footer views, so the list holds data
		// only once the count exceeds them; the banner must also have at least one page.
		waitUntil(() -> news.getAdapter().getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount()
				&& banner.getAdapter().getCount() > 0);
		// Only the data rows are counted: for example, a count of 7 with one header and one footer
		// gives 5, which must equal the length of the finds table.
		int rows = news.getAdapter().getCount() - news.getHeaderViewsCount() - news.getFooterViewsCount();
		assertEquals(server.store().table("finds").length(), rows);
		// Start-up leaves a session id in LocalData.
		assertTrue(LocalData.sid != null);
		// the server's version is the app's own: no update is offered
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the banner's and the first news row's pictures come from the server in place of the app's placeholder
		ImageView picture = (ImageView) banner.findViewWithTag(0);
		ImageView row = (ImageView) rowView(news, 0).findViewById(R.id.item_find_img);
		waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.img_icon_big
				&& shadowOf(row.getDrawable()).getCreatedFromResId() != R.drawable.img_icon_big);
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Raising the first loader row's appversion to 2 makes the server's version differ from
		// the app's, which is what brings up the update dialog.
		server.store().table("loader").getJSONObject(0).put("appversion", 2);
		// The update path runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到有新版本，是否更新", shadowOf(update).getMessage().toString());
		// The positive button accepts the update, and the next started intent is the installer's.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points to must equal, byte for byte, the package the server
		// serves, so a truncated or altered download fails here.
		assertArrayEquals(StubServer.class.getResourceAsStream("apk/skistory.apk").readAllBytes(),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void meTabShowsLoginButtonWhenNoUserIsStored() {
		// A fresh MainActivity with no signed-in user; tab index 3 is the one expected to hold the
		// login views.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MyTabHost) main.findViewById(R.id.main_tabhost)).setCurrent(3);
		// The login button may not exist until the tab's content is created, so the test waits for
		// it before reading its visibility.
		waitUntil(() -> main.findViewById(R.id.me_login_btn) != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_login_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_login_li).getVisibility());
	}
}
