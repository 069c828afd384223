package com.raldetix.skiassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.HttpClien;
import com.raldetix.skiassistant.util.PreferenceUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Base of the app's tests: the stand-in server on its seed data, and no one signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
		// loopj shares one HttpContext among its requests, and httpclient's interceptors read the
		// connection from it: requests run one at a time so one never reads another's connection.
		if (!(HttpClien.getInstance().getClient().getThreadPool() instanceof ThreadPoolExecutor)
				|| ((ThreadPoolExecutor) HttpClien.getInstance().getClient().getThreadPool()).getMaximumPoolSize() != 1) {
			HttpClien.getInstance().getClient().setThreadPool(
					new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
		}
		AppConfig.SERVER_URL = "http://127.0.0.1:" + StubServer.PORT + "/";
		LocalData.loader = null;
		LocalData.appuserid = null;
		LocalData.reguserid = null;
		LocalData.userDetail = null;
		LocalData.sid = null;
		LocalData.attentionSkiers = null;
		LocalData.signactivities = null;
		LocalData.praisedStories = null;
		// ButterKnife re-enables clicks from a task on the main looper; a test that ends before it runs
		// would leave every later ButterKnife click ignored.
		try {
			Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets the test's requests and background tasks finish, so no late reply lands in the next test
	 * (one landing while Robolectric sets the next test up finds no ActivityThread). A pass ends only
	 * when nothing was busy before the main looper ran and nothing it ran started more work.
	 */
	@After
	public void drainRequests() {
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			boolean wasBusy = busy();
			shadowOf(Looper.getMainLooper()).idle();
			if (!wasBusy && !busy()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean busy() {
		ThreadPoolExecutor loopj = (ThreadPoolExecutor) HttpClien.getInstance().getClient().getThreadPool();
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return loopj.getActiveCount() > 0 || !loopj.getQueue().isEmpty() || server.busy() > 0
				|| tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
	}

	/** Signs the seed user in as a previous login leaves it: the stored id and profile, read by LauchActivity. */
	protected void signIn(int reguserid) {
		PreferenceUtil.getInstance().init(RuntimeEnvironment.getApplication());
		PreferenceUtil.getInstance().setInt("reguserid", reguserid);
		LocalData.reguserid = reguserid;
		LocalData.userDetail = JSON.parseObject(server.store().find("users", "reguserid", reguserid).toString(), UserDetail.class);
	}

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in 10 s");
	}

	/** The next screen the app asked to start, waited for. */
	protected static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the screen the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The next screen the app asked to start, checked to be this one. */
	protected static Intent started(Class<?> screen) {
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A list's row (counted after its headers), tapped. */
	protected static void clickRow(ListView list, int row) {
		int p = row + list.getHeaderViewsCount();
		list.performItemClick(null, p, list.getAdapter().getItemId(p));
	}

	/** A list's row (counted after its headers), as the list's adapter builds it. */
	protected static View rowView(ListView list, int row) {
		return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
	}

	/** Taps the button with that text in the latest confirm dialog, after checking its title. */
	protected static void answer(String title, String button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals(title, ((TextView) d.findViewById(R.id.confirm_title_tv)).getText().toString());
		TextView right = d.findViewById(R.id.confirm_right_tv), left = d.findViewById(R.id.confirm_left_tv);
		(right.getText().toString().equals(button) ? right : left).performClick();
	}

	/** The message of the alert dialog the app shows, waited for; the dialog is closed. */
	protected static String dialogText() {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg_tv) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.dismiss();
		return ((TextView) d.findViewById(R.id.alert_msg_tv)).getText().toString();
	}

	/** The SMS code the server keeps for the phone. */
	protected String code(String phone) {
		return server.store().find("smscodes", "phone", phone).optString("code");
	}

	/** A provider of the device a test stands in for: it holds nothing unless the test's subclass answers. */
	public abstract static class DeviceProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
