package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

public class StartTest extends AppTest {

	@Test
	public void launcherOpensMainWithHomeFilledFromServer() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.raldetix.skiassistant");
		LauchActivity lauch = Robolectric.buildActivity(LauchActivity.class, launcher).setup().get();
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		waitUntil(lauch::isFinishing);

		MainActivity main = launch(next);
		ListView news = (ListView) main.findViewById(R.id.fragment_main_listview);
		ViewPager banner = (ViewPager) main.findViewById(R.id.loopimg_viewpager);
		waitUntil(() -> news.getAdapter().getCount() > news.getHeaderViewsCount() + news.getFooterViewsCount()
				&& banner.getAdapter().getCount() > 0);
		int rows = news.getAdapter().getCount() - news.getHeaderViewsCount() - news.getFooterViewsCount();
		assertEquals(server.store().table("finds").length(), rows);
		assertTrue(LocalData.sid != null);

		// the banner's and the first news row's pictures come from the server in place of the app's placeholder
		ImageView picture = (ImageView) banner.findViewWithTag(0);
		ImageView row = (ImageView) rowView(news, 0).findViewById(R.id.item_find_img);
		waitUntil(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.img_icon_big
				&& shadowOf(row.getDrawable()).getCreatedFromResId() != R.drawable.img_icon_big);
	}

	@Test
	public void meTabShowsLoginButtonWhenNoUserIsStored() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((MyTabHost) main.findViewById(R.id.main_tabhost)).setCurrent(3);
		waitUntil(() -> main.findViewById(R.id.me_login_btn) != null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_login_btn).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.me_login_li).getVisibility());
	}
}
