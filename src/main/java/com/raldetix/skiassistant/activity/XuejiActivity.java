/*
 * Records a ski session on a map screen. The start button requests a location fix every second,
 * and each gps or wifi fix stores its speed and altitude and posts a GPS message. The handler then
 * refreshes altitude, distance, speed, slope and run count on the main thread. Alongside this, one
 * thread ticks the timer every second into duration and another samples changed positions every
 * two seconds into locationlist under locationLock. The end button saves through TraceDao on a
 * worker thread, and the handler resets the screen or asks for confirmation. The getTime and
 * isgetlocation flags stop the threads, and clearAll resets the session, including static
 * XuejiUtils fields.
 */
package com.raldetix.skiassistant.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.db.dao.TraceDao;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.widget.CustomDialog;
import com.raldetix.skiassistant.widget.ScrollLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as the map's location source, passing each fix on to the map's location dot through
 * listener, and also as the listener that receives fixes from the location manager.
 */
@SuppressLint("NewApi")
public class XuejiActivity extends XuejiBaseActivity implements
		AMapLocationListener, LocationSource {

	private MapView mapView;
	private AMap mMap;
	/**
	 * Null after stopLocate; any code that requests updates must obtain a new instance first.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Set by activate; onLocationChanged calls it directly, so it relies on the map having
	 * activated the source before the first fix arrives.
	 */
	private OnLocationChangedListener listener;

	/**
	 * Written by onLocationChanged and read by the sampler thread; zero means no fix yet, and
	 * setdistance and the sampler skip work while either coordinate is zero.
	 */
	private double longitude;
	private double latitude;

	/**
	 * Taken from the fix in metres per second; getSpeed converts it to km/h in afterspeed.
	 */
	private float speed;
	private TextView tv_altitude;

	/**
	 * Reassigned to a fresh Message for every fix, so a message already handed to the handler is
	 * never reused.
	 */
	private Message msg;

	/**
	 * SUCCESS, ERROR and SHORT come from writeDatabase, GPS comes once per usable fix, and TIME
	 * comes once per timer tick.
	 */
	private static final int SUCCESS = 0, ERROR = 1, SHORT = 2, GPS = 4,
			TIME = 5;
	private TextView current_speed, max_speed, move_distance, num_updown,
			tv_time, max_degree;
	private ImageButton start, pause, end;
	private TraceDao dao;
	/**
	 * Holds one line per accepted fix; the end button writes it out through FileUtil, and clearAll
	 * does not empty it.
	 */
	private StringBuffer log = new StringBuffer();

	private RelativeLayout leftblock, rightblock, biankuang;
	private TextView topcenterline, bottomcenterline, textdown, altitude_max,
			altitude_min;
	private ScrollLayout scrollLayout;

	private ArrayList<LatLng> locationlist;

	/**
	 * Both being zero marks that no altitude has been recorded yet; getAltitude and clearAll rely
	 * on this.
	 */
	private double maxaltitude, minaltitude;

	/**
	 * openornot tracks whether the stats panel is shrunk by a map tap; pauseorend tells the TIME
	 * handler whether a stopped timer was paused (keep the time) or ended (show zeros); isrecord
	 * marks a started but unsaved session.
	 */
	private boolean openornot, canloginornot, pauseorend, isrecord;

	private long firsttime = 0, secondtime = 0;
	/**
	 * afterspeed is the current speed in km/h, also read by getSlope; for example 10 m/s becomes
	 * 36 km/h.
	 */
	private float afterspeed;

	/**
	 * The older and newer sample of the sliding pair that getSlope compares: speed, altitude and
	 * timestamp of each.
	 */
	private double firstpoint, secondpoint;
	private double firstaltitude, secondaltitude;

	@SuppressLint("NewApi")
	@Override
	public void initView(Bundle savedInstanceState) {
		// The translucent status and navigation flags exist only from API 19, which matches the
		// TargetApi on setStatusBar.
		if (Build.VERSION.SDK_INT >= 19) {
			setStatusBar();
		}
		setContentView(R.layout.activity_xueji);
		mapView = (MapView) findViewById(R.id.bmapView);
		// The MapView needs its lifecycle forwarded: onCreate here, and onResume and onDestroy
		// further down.
		mapView.onCreate(savedInstanceState);

		mMap = mapView.getMap();
		// Registering as location source makes the map call activate, which supplies the listener
		// that onLocationChanged uses.
		mMap.setLocationSource(this);

		// This is created only once here; the pause and start buttons fetch a fresh instance after
		// stopLocate has destroyed this one.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.setGpsEnable(true);
		}

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.xueji_icon_location));

		mMap.setMyLocationStyle(myLocationStyle);

		mMap.setMyLocationEnabled(true);
		mMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		checkGps();

		init();

		setMapListener();

		// Each receiver is registered only once and is unregistered in onDestroy.
		if (myreceiver == null) {
			myreceiver = new MyBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.SCREEN_ON");
			filter.addAction("android.intent.action.SCREEN_OFF");
			registerReceiver(myreceiver, filter);
		}

		if (wifireceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			wifireceiver = new NetworkConnectChangedReceiver();
			registerReceiver(wifireceiver, filter);
		}

	}

	/**
	 * A map tap toggles the stats panel; the scroll layout moves between 150 dp and 150 + 272.5 =
	 * 422.5 dp, each converted to pixels.
	 */
	public void setMapListener() {
		mMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				layoutAnimation();
				scrollLayout.startAnimation(
						XuejiUtils.dptopx(getApplicationContext(), 150),
						XuejiUtils.dptopx(getApplicationContext(), 150 + 272.5f));
			}
		});
	}

	@TargetApi(19)
	private void setStatusBar() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation while a recording is unsaved; other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isrecord) {
				showAlert("还未保存记录，现在退出？", "退出", "取消");
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a centred 270 by 105 dp dialog only when GPS is off; the positive button opens
	 * location settings and the negative one just dismisses.
	 */
	private void checkGps() {
		if (!isGpsOpen()) {
			CustomDialog.Builder custombuilder = new CustomDialog.Builder(this);
			custombuilder.setTitle("GPS未打开");
			custombuilder.setPositiveButton("开启",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							toggleGPS();
							dialog.dismiss();
						}
					});

			custombuilder.setNegativeButton("忽略",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			Dialog dialog = custombuilder.create();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = XuejiUtils.dptopx(this, 270);
			lp.height = XuejiUtils.dptopx(this, 105);
			dialogWindow.setAttributes(lp);
			dialog.show();
		}
	}

	// Settings.Secure.isLocationProviderEnabled is looked up reflectively
	private boolean isGpsOpen() {
		// If the reflective lookup or call throws for any reason, the result stays false, so
		// checkGps then shows its dialog.
		Boolean ret = false;
		try {
			Class<?> secureClass = XuejiActivity.class.getClassLoader()
					.loadClass("android.provider.Settings$Secure");
			Method isMethod = secureClass.getMethod("isLocationProviderEnabled",
					ContentResolver.class, String.class);
			// The method is static, so the receiver passed to invoke is ignored.
			ret = (Boolean) isMethod.invoke(secureClass, getContentResolver(),
					LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Opens the system location settings screen; if no activity can handle the intent, the
	 * exception is printed and ignored.
	 */
	private void toggleGPS() {
		Intent gpsIntent = new Intent();
		gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
		try {
			startActivity(gpsIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The positive action depends on the title text. The title used by the back key and the login
	 * button closes the screen. Any other title, such as the one shown for SHORT, discards the
	 * session: location stops, the buttons reset, both worker threads stop and clearAll runs. The
	 * title must be final because the anonymous listener reads it.
	 */
	private void showAlert(final String title, String okname, String noname) {
		CustomDialog.Builder custombuilder = new CustomDialog.Builder(this);
		custombuilder.setTitle(title);
		custombuilder.setPositiveButton(okname,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (title.contains("雪记新版本")) {
							dialog.dismiss();
						} else if (title.contains("还未保存记录，现在退出？")) {
							XuejiActivity.this.finish();
						} else {
							stopLocate();
							start.setEnabled(true);
							pause.setEnabled(false);
							end.setEnabled(false);

							// Setting these flags ends the timer loop and the sampler loop at
							// their next check.
							getTime = true;
							isgetlocation = true;
							clearAll();
							tv_time.setText("00:00:00");
							stopAnimation();
							dialog.dismiss();

						}

					}
				});
		custombuilder.setNegativeButton(noname,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		Dialog dialog = custombuilder.create();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = XuejiUtils.dptopx(this, 270);
		lp.height = XuejiUtils.dptopx(this, 105);
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Binds every view field and creates the DAO; this must run before clearAll or any handler
	 * message touches the views.
	 */
	public void init() {
		scrollLayout = (ScrollLayout) findViewById(R.id.scrolllayout);
		textdown = (TextView) findViewById(R.id.textdown);
		leftblock = (RelativeLayout) findViewById(R.id.leftblock);
		rightblock = (RelativeLayout) findViewById(R.id.rightblock);
		biankuang = (RelativeLayout) findViewById(R.id.biankuang);
		topcenterline = (TextView) findViewById(R.id.topcenterline);
		bottomcenterline = (TextView) findViewById(R.id.bottomcenterline);

		current_speed = (TextView) findViewById(R.id.current_speed);
		max_speed = (TextView) findViewById(R.id.max_speed);
		move_distance = (TextView) findViewById(R.id.move_distance);
		num_updown = (TextView) findViewById(R.id.num_updown);
		tv_time = (TextView) findViewById(R.id.time);
		max_degree = (TextView) findViewById(R.id.max_degree);
		tv_altitude = (TextView) findViewById(R.id.altitude);
		altitude_min = (TextView) findViewById(R.id.min);
		altitude_max = (TextView) findViewById(R.id.max);

		start = (ImageButton) findViewById(R.id.start);
		pause = (ImageButton) findViewById(R.id.pause);
		end = (ImageButton) findViewById(R.id.end);
		dao = new TraceDao(this);

	}

	/**
	 * Clamps negative readings to zero, then tracks the extremes. Example: readings 1500, 1520 and
	 * 1490 first set both extremes to 1500, then raise the max to 1520, then lower the min to
	 * 1490. While every reading is zero or below, each one is treated as the first.
	 */
	private void getAltitude() {
		if (altitude < 0) {
			altitude = 0.0;
		}
		if (maxaltitude == 0.0 && minaltitude == 0.0) {

			maxaltitude = minaltitude = altitude;
			tv_altitude.setText(Math.round(altitude) + "");
			altitude_max.setText("最高:" + Math.round(altitude));
			altitude_min.setText("最低:" + Math.round(altitude));
		} else {
			// Inside the known range, only the current value is redisplayed.
			if (maxaltitude >= altitude && minaltitude <= altitude) {
				tv_altitude.setText(Math.round(altitude) + "");
			} else if (maxaltitude < altitude) {
				maxaltitude = altitude;
				tv_altitude.setText(Math.round(altitude) + "");
				altitude_max.setText("最高:" + Math.round(altitude));

			} else {
				if (minaltitude > altitude) {
					minaltitude = altitude;
					tv_altitude.setText(Math.round(altitude) + "");
					altitude_min.setText("最低:" + Math.round(altitude));
				}
			}
		}
	}

	// Shows the slope only when speed and altitude change look plausible
	private void getSlope() {
		LatLng currentloc = new LatLng(latitude, longitude);
		// Computed on every fix, though only shown when the checks below pass.
		long current_degree = XuejiUtils.getSlope(currentloc, altitude);
		// Skipped until getSpeed has produced a nonzero km/h value.
		if (afterspeed != 0) {
			// The US locale keeps '.' as the decimal separator, so parseDouble can read the
			// formatted text back on devices whose default locale uses a comma.
			DecimalFormat d = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			// Higher digits are dropped, not rounded: 1234.5 formats as "234.50".
			d.setMaximumIntegerDigits(3);
			double kmspeed = Double.parseDouble(d.format(afterspeed));
			// Fixes at 135 km/h or above are ignored for slope.
			if (kmspeed < 135) {
				// A zero first speed means the pair is empty, so this call only stores the first
				// sample.
				if (firstpoint == 0.0) {
					firstpoint = speed;
					firstaltitude = altitude;
					firsttime = System.currentTimeMillis();
				} else if (secondpoint == 0.0) {
					secondpoint = speed;
					secondaltitude = altitude;
					secondtime = System.currentTimeMillis();
					double momentvolectiy = (secondpoint - firstpoint)
							/ ((secondtime - firsttime) / 1000);
					double singlespeed = (Math.abs(secondaltitude
							- firstaltitude)) / ((secondtime - firsttime) / 1000);
					if (momentvolectiy < 9.8 && singlespeed < kmspeed) {
						// maxdegree keeps the largest accepted slope for saving, while the view
						// shows the current one.
						maxdegree = Math.max(maxdegree, current_degree);
						max_degree.setText(new StringBuilder().append(current_degree).toString());
					}

				} else {
					firstpoint = secondpoint;
					secondpoint = speed;
					firsttime = secondtime;
					secondtime = System.currentTimeMillis();
					firstaltitude = secondaltitude;
					secondaltitude = altitude;
					double momentvolectiy = (secondpoint - firstpoint)
							/ ((secondtime - firsttime) / 1000);
					double singlespeed = (Math.abs(secondaltitude
							- firstaltitude)) / ((secondtime - firsttime) / 1000);
					if (momentvolectiy < 9.8 && singlespeed < kmspeed) {
						maxdegree = Math.max(maxdegree, current_degree);
						max_degree.setText(new StringBuilder().append(current_degree).toString());
					}

				}

			}
		}
	}

	/**
	 * getTime true means the timer is stopped; timeGen numbers the timer threads so that only the
	 * newest keeps counting.
	 */
	private boolean getTime = false;
	private long duration = 0, starttime;
	private volatile int timeGen;

	/**
	 * Each call bumps timeGen, so an older timer thread exits when it next wakes. Example: start
	 * (generation 1), pause, then resume within a second (generation 2); thread 1 wakes, sees 1 !=
	 * 2 and stops, so duration grows by 1000 per second rather than 2000. The check after sleeping
	 * is what catches a thread that was already asleep.
	 */
	private void updateTime() {
		final int gen = ++timeGen;
		new Thread() {
			public void run() {
				while (!getTime && gen == timeGen) {
					SystemClock.sleep(1 * 1000);
					if (gen != timeGen) {
						break;
					}
					Message timemsg = Message.obtain();
					timemsg.what = TIME;
					duration += 1000;
					handler.sendMessage(timemsg);
				}
			}
		}.start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so every case below runs there
	 * and can touch views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Save succeeded: the session resets and updates stop. The manager is kept, not
			// destroyed, and the pause button shows the start icon again.
			case SUCCESS:
				end.setEnabled(true);
				Toast.makeText(XuejiActivity.this, "保存成功到历史记录中看看吧！",
						Toast.LENGTH_LONG).show();
				start.setEnabled(true);
				stopAnimation();
				getTime = true;
				isgetlocation = true;
				clearAll();

				tv_time.setText("00:00:00");
				if (mAMapLocationManager != null) {
					mAMapLocationManager.removeUpdates(XuejiActivity.this);
				}
				pause.setBackgroundResource(R.drawable.xueji_btn_start);

				break;
			// Save failed: the same reset as SUCCESS, so the session data is discarded.
			case ERROR:
				end.setEnabled(true);
				Toast.makeText(XuejiActivity.this, "记录保存失败！",
						Toast.LENGTH_LONG).show();
				stopAnimation();
				getTime = true;
				isgetlocation = true;
				if (mAMapLocationManager != null) {
					mAMapLocationManager.removeUpdates(XuejiActivity.this);
				}
				clearAll();
				tv_time.setText("00:00:00");
				start.setEnabled(true);
				break;
			// Nothing was recorded; confirming in showAlert goes through its discard branch.
			case SHORT:
				end.setEnabled(true);
				showAlert("距离太近无法保存！确定结束？", "结束", "取消");
				break;

			// getSpeed must run before getSlope, which reads the afterspeed it sets.
			case GPS:
				getAltitude();
				setdistance();
				getSpeed();
				getSlope();
				getUpDownNum();
				break;

			// Shows the running time; once stopped, a paused session keeps its time and an ended
			// one shows zeros, even if a late tick arrives.
			case TIME:
				if (!getTime) {
					tv_time.setText(XuejiUtils.formatTime(duration));
				} else {
					if (pauseorend) {
						tv_time.setText(XuejiUtils.formatTime(duration));
					} else {
						tv_time.setText("00:00:00");
					}
				}
				break;

			}
		};
	};
	private int numupdown;
	private double currentaltitude = 0.0, up = 0.0, down = 0.0;
	private long maxdegree;

	// A rise and a drop of at least 10 m each count as one run
	private void getUpDownNum() {
		if (currentaltitude == 0.0) {
			currentaltitude = altitude;
		} else {
			if (currentaltitude < altitude
					&& Math.abs(currentaltitude - altitude) >= 10) {
				down = 0.5;
			} else if (currentaltitude > altitude
					&& Math.abs(currentaltitude - altitude) >= 10) {
				up = 0.5;
			}
			if (up + down == 1.0) {
				up = 0.0;
				down = 0.0;
				numupdown += 1;
				num_updown.setText(numupdown + "");
			}
			currentaltitude = altitude;
		}
	}

	/**
	 * Zero means no movement was measured, which writeDatabase treats as too short to save;
	 * mdistance is the shown text, and writeDatabase parses it back.
	 */
	private double sum_distance = 0;
	private String mdistance;

	/**
	 * Gets nothing until a fix exists. computeDistance receives only the current point; clearAll
	 * resets the XuejiUtils start and end fields between sessions.
	 */
	public void setdistance() {
		if (longitude == 0 || latitude == 0) {
			return;
		}
		double pointdistance = XuejiUtils.computeDistance(longitude, latitude);
		if (pointdistance != 0) {
			sum_distance += pointdistance;
			if (sum_distance == 0) {
				return;
			}
			mdistance = XuejiUtils.getMoveDistanceInKm(sum_distance);
			move_distance.setText(mdistance);
		}
	}

	private float maxspeed;

	/**
	 * Example: 10 m/s displays "36.00". A zero speed shows "00.00" but leaves afterspeed at its
	 * last value, so the max and getSlope keep that value. The default locale is used here because
	 * the text is only displayed.
	 */
	private void getSpeed() {
		if (speed != 0) {
			afterspeed = speed * 60 * 60 / 1000;
			DecimalFormat d = new DecimalFormat("0.00");
			d.setMaximumIntegerDigits(3);
			current_speed.setText(d.format(afterspeed));

		} else {
			current_speed.setText("00.00");
		}

		// A zero max adopts the current value; after that the max only ever increases.
		if (maxspeed == 0) {
			maxspeed = afterspeed;
			DecimalFormat d = new DecimalFormat("0.00");
			d.setMaximumIntegerDigits(3);
			max_speed.setText(d.format(maxspeed));
		} else {
			if (maxspeed < afterspeed) {
				maxspeed = afterspeed;
				DecimalFormat d = new DecimalFormat("0.00");
				d.setMaximumIntegerDigits(3);
				max_speed.setText(d.format(maxspeed));
			}
		}

	}

	private boolean isgetlocation = false;
	/**
	 * Guards additions to locationlist against the copy that writeDatabase takes.
	 */
	private final Object locationLock = new Object();

	// Samples the current position every 2 seconds while recording
	private void collectLocation() {
		new Thread() {
			public void run() {
				// Each sampler thread replaces the list with a new one. tag indexes the last
				// stored point, so the first fix is always stored and a later one only when it
				// differs. Example: positions A, A, B give [A, B] with tag 1.
				locationlist = new ArrayList<LatLng>();
				boolean first = true;
				int tag = 0;
				while (!isgetlocation) {
					if (longitude != 0 && latitude != 0) {
						if (first) {
							synchronized (locationLock) {
								locationlist.add(new LatLng(latitude, longitude));
							}
							first = false;
						} else {
							if (tag < locationlist.size()) {
								LatLng l = locationlist.get(tag);
								if (l.latitude != latitude
										|| l.longitude != longitude) {
									synchronized (locationLock) {
										locationlist.add(new LatLng(latitude,
												longitude));
									}
									tag++;
								}
							}
						}

					}
					SystemClock.sleep(2000);
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map view is destroyed; the timer and sampler stop and
		// the session is cleared, so none of it carries over into the next screen.
		stopLocate();
		getTime = isgetlocation = true;
		clearAll();
		mapView.onDestroy();
		// The wake lock is released before unregistering, so it is not left held after the screen
		// closes.
		if (myreceiver != null) {
			if (myreceiver.mWakeLock != null) {
				myreceiver.mWakeLock.release();
				myreceiver.mWakeLock = null;
			}
			unregisterReceiver(myreceiver);
			myreceiver = null;
		}
		if (wifireceiver != null) {
			unregisterReceiver(wifireceiver);
			wifireceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Destroys the manager and nulls it; start requests a new one when it is null, and pause
	 * always takes a new one.
	 */
	private void stopLocate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
			mAMapLocationManager = null;
		}
	}

	/**
	 * Dispatches taps by view id.
	 */
	public void click(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.history:
			Intent intent = new Intent(this, HistoryActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			if (isrecord) {
				showAlert("还未保存记录，现在退出？", "退出", "取消");
			} else {
				finish();
			}
			break;
		// Toggles on getTime. When stopped, it restarts the timer and requests fixes every 1000 ms
		// or 1 m. When running, it stops the timer and the updates but keeps the duration. The
		// sampler thread keeps running through a pause.
		case R.id.pause:
			if (getTime) {
				pauseorend = false;
				getTime = false;
				updateTime();
				mAMapLocationManager = LocationManagerProxy
						.getInstance(XuejiActivity.this);
				mAMapLocationManager.setGpsEnable(true);
				mAMapLocationManager.requestLocationData(
						LocationProviderProxy.AMapNetwork, 1 * 1000, 1.0f,
						this);
				pause.setBackgroundResource(R.drawable.xueji_btn_pause);

			} else {
				pauseorend = true;
				getTime = true;

				if (mAMapLocationManager != null) {
					mAMapLocationManager.removeUpdates(this);
				}
				pause.setBackgroundResource(R.drawable.xueji_btn_start);

			}
			break;
		// Writes the fix log and restores altitude from altitudefordetail, then saves on a worker
		// thread. The end button stays disabled until the handler re-enables it.
		case R.id.end:
			FileUtil.saveString(log.toString());
			isrecord = false;
			end.setEnabled(false);
			altitude = altitudefordetail;
			writeDatabase();

			break;

		// starttime is kept when already set and is cleared only by clearAll. The old list is
		// emptied before the new sampler thread replaces it.
		case R.id.start:
			isrecord = true;
			start.setEnabled(false);
			end.setVisibility(View.VISIBLE);
			pause.setVisibility(View.VISIBLE);
			end.setEnabled(true);
			pause.setEnabled(true);
			if (mAMapLocationManager == null) {
				mAMapLocationManager = LocationManagerProxy.getInstance(this);
				mAMapLocationManager.setGpsEnable(true);
			}
			mAMapLocationManager
					.requestLocationData(LocationProviderProxy.AMapNetwork,
							1 * 1000, 1.0f, this);
			if (starttime == 0) {
				starttime = System.currentTimeMillis();

			}
			startAnimation();
			getTime = false;
			updateTime();
			isgetlocation = false;
			if (locationlist != null) {
				locationlist.clear();
			}
			collectLocation();
			break;
		}

	}

	/**
	 * A zero distance posts SHORT without saving. Otherwise the statistics are saved, and only a
	 * result of 0 leads to saving the route points under starttime. The handler receives the
	 * outcome on the main thread.
	 */
	private void writeDatabase() {

		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				if (sum_distance != 0) {
					int result = dao.saveData(
							maxspeed,
							Double.parseDouble(mdistance),
							duration,
							starttime,
							(int) maxdegree,
							numupdown,
							minaltitude,  maxaltitude);
					if (result == 0) {
						ArrayList<LatLng> points;
						// Copying under the lock keeps the sampler from changing the list while it
						// is being copied.
						synchronized (locationLock) {
							points = locationlist == null ? null
									: new ArrayList<LatLng>(locationlist);
						}
						dao.saveLocationData(points, starttime);
						msg.what = SUCCESS;
					} else {
						msg.what = ERROR;
					}
				} else {
					msg.what = SHORT;
				}
				handler.sendMessage(msg);
			}

		}.start();

	}

	/**
	 * Resets every session statistic, including the static XuejiUtils state used between fixes.
	 * Zeroing the extremes makes getAltitude treat the next reading as the first. It sets view
	 * text, so it must run on the main thread.
	 */
	private void clearAll() {
		duration = 0;
		starttime = 0;
		speed = 0;
		sum_distance = 0;
		maxspeed = 0;
		maxdegree = 0;
		numupdown = 0;
		longitude = 0;
		latitude = 0;
		altitude = 0;
		minaltitude = maxaltitude = 0;
		XuejiUtils.first_altitude = 0;
		XuejiUtils.second_altitude = 0;
		XuejiUtils.start = null;
		XuejiUtils.end = null;
		duration = 0;
		max_speed.setText("00.00");
		current_speed.setText("00.00");
		move_distance.setText("00.00");
		tv_altitude.setText("0");
		altitude_max.setText("最高:");
		altitude_min.setText("最低:");
		max_degree.setText("0");
		num_updown.setText("0");

	}


	/**
	 * These empty callbacks satisfy the platform listener interface; fixes arrive through the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Only fixes with error code 0 are used. Each one moves the map dot and is logged. Only gps or
	 * wifi fixes update speed and altitude and post GPS; others change only the coordinates, which
	 * the sampler and the next distance step pick up.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			listener.onLocationChanged(amapLocation);

			msg = Message.obtain();
			latitude = amapLocation.getLatitude();
			longitude = amapLocation.getLongitude();
			log.append("lat--" + latitude + "---" + longitude + "\n");
			if (amapLocation.getProvider().equals("gps")
					|| amapLocation.getProvider().equals("wifi")) {
				speed = amapLocation.getSpeed();
				altitude = amapLocation.getAltitude();
				msg.what = GPS;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void activate(OnLocationChangedListener Listener) {
		listener = Listener;
	}

	@Override
	public void deactivate() {
		System.out.println("监听失效");
	}

	/**
	 * Sets canloginornot when wifi or mobile data is connected; nothing in this class sets it back
	 * to false.
	 */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wifi.isConnected() || (mobile != null && mobile.isConnected())) {
				canloginornot = true;
			}
		}
	}

	/**
	 * Downloads to the external storage root as skistory.apk with resume and rename enabled. On
	 * success the file path goes to InstallApk, and on failure the message is shown; if storage is
	 * not mounted, a toast appears instead.
	 */
	private void UpdateVersion(String url) {
		HttpUtils httpXuejiUtils = new HttpUtils();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String target = Environment.getExternalStorageDirectory()
					.getPath();

			httpXuejiUtils.download(url, target + "/skistory.apk", true, true,
					new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							String apkpath = responseInfo.result
									.getAbsolutePath();
							XuejiUtils.InstallApk(XuejiActivity.this, apkpath);
						}

						@Override
						public void onFailure(HttpException e, String s) {
							Toast.makeText(XuejiActivity.this, s,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(XuejiActivity.this, "请检查SD卡状态", Toast.LENGTH_LONG)
					.show();
		}

	}



	/**
	 * Over one second, start fades out while end and pause fade in and slide 180 pixels apart in
	 * opposite directions; these offsets are raw pixels, not dp.
	 */
	private void startAnimation() {
		ObjectAnimator animator;
		animator = ObjectAnimator.ofFloat(start, "alpha", 1, 0.5f, 0)
				.setDuration(1000);
		animator.start();
		animator = ObjectAnimator.ofFloat(end, "alpha", 0, 0.5f, 1).setDuration(
				1000);
		animator.start();
		animator = ObjectAnimator.ofFloat(pause, "alpha", 0, 0.5f, 1)
				.setDuration(1000);
		animator.start();

		animator = ObjectAnimator.ofFloat(end, "translationX", -10, -180)
				.setDuration(1000);

		animator.start();
		animator = ObjectAnimator.ofFloat(pause, "translationX", 10, 180)
				.setDuration(1000);
		animator.start();

	}

	/**
	 * Reverses startAnimation: end and pause fade out and slide back to 0 while start fades back
	 * in.
	 */
	private void stopAnimation() {
		ObjectAnimator animator;
		animator = ObjectAnimator.ofFloat(end, "alpha", 1, 0.5f, 0)
				.setDuration(1000);
		animator.start();

		animator = ObjectAnimator.ofFloat(pause, "alpha", 1, 0.5f, 0)
				.setDuration(1000);
		animator.start();

		animator = ObjectAnimator.ofFloat(end, "translationX", -150, -10, 0)
				.setDuration(1000);
		animator.start();
		animator = ObjectAnimator.ofFloat(pause, "translationX", 150, 10, 0)
				.setDuration(1000);
		animator.start();
		animator = ObjectAnimator.ofFloat(start, "alpha", 0, 0.5f, 1)
				.setDuration(1000);
		animator.start();
	}

	/**
	 * openornot chooses between shrinking and restoring the panel and is flipped inside each
	 * branch. Some offsets go through dptopx and others are raw pixels.
	 */
	private void layoutAnimation() {
		ObjectAnimator animator;
		if (!openornot) {
			animator = ObjectAnimator.ofFloat(current_speed, "scaleX", 1, 0.9f,
					0.7f, 0.5f, 0.4f).setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(current_speed, "scaleY", 1, 0.9f,
					0.7f, 0.5f, 0.4f).setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(textdown, "translationY",
					XuejiUtils.dptopx(this, new float[] { 0, -10, -20, -40 }))
					.setDuration(800);
			animator.start();
			animator = ObjectAnimator.ofFloat(textdown, "scaleX", 1, 0.9f,
					0.7f, 0.6f).setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(textdown, "scaleY", 1, 0.9f,
					0.7f, 0.6f).setDuration(600);
			animator.start();
			openornot = true;

			animator = ObjectAnimator.ofFloat(leftblock, "translationX", 0, -10,
					-30, -50).setDuration(800);
			animator.start();
			animator = ObjectAnimator.ofFloat(rightblock, "translationX", 0,
					10, 30, 50, 70).setDuration(800);
			animator.start();

			animator = ObjectAnimator.ofFloat(leftblock, "scaleX", 1, 0.8f)
					.setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(leftblock, "scaleY", 1, 0.8f)
					.setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(rightblock, "scaleX", 1, 0.8f)
					.setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(rightblock, "scaleY", 1, 0.8f)
					.setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(topcenterline, "translationX",
					XuejiUtils.dptopx(this, new float[] { 0, 10, 20, 40, 60, 65 }))
					.setDuration(800);
			animator.start();
			animator = ObjectAnimator.ofFloat(bottomcenterline,
					"translationX",
					XuejiUtils.dptopx(this, new float[] { 0, -10, -20, -40, -60, -65 }))
					.setDuration(800);
			animator.start();

			animator = ObjectAnimator.ofFloat(leftblock, "translationY",
					XuejiUtils.dptopx(this, new float[] { 0, 10, 0, 20, 0 }))
					.setDuration(800);
			animator.start();
			animator = ObjectAnimator.ofFloat(rightblock, "translationY",
					XuejiUtils.dptopx(this, new float[] { 0, 10, 0, 20, 0 }))
					.setDuration(800);
			animator.start();


		} else {
			animator = ObjectAnimator.ofFloat(current_speed, "scaleX",
					0.4f, 0.5f, 0.7f, 0.9f, 1.0f).setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(current_speed, "scaleY",
					0.4f, 0.5f, 0.7f, 0.9f, 1.0f).setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(textdown, "translationY",
					XuejiUtils.dptopx(this, new float[] { -40, -20, -10, 0 })).setDuration(
					800);
			animator.start();
			animator = ObjectAnimator.ofFloat(textdown, "scaleX", 0.6f,
					0.7f, 0.9f, 1.0f).setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(textdown, "scaleY", 0.6f,
					0.7f, 0.9f, 1.0f).setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(topcenterline, "translationX",
					XuejiUtils.dptopx(this, new float[] { 70, 40, 20, 10, 0 }))
					.setDuration(800);
			animator.start();
			animator = ObjectAnimator.ofFloat(bottomcenterline,
					"translationX",
					XuejiUtils.dptopx(this, new float[] { -70, -40, -20, -10, 0 }))
					.setDuration(800);
			animator.start();

			openornot = false;

			animator = ObjectAnimator.ofFloat(leftblock, "translationX", -50,
					-30, -10, 0).setDuration(800);
			animator.start();
			animator = ObjectAnimator
					.ofFloat(rightblock, "translationX", 70, 50, 30, 10, 0)
					.setDuration(800);
			animator.start();

			animator = ObjectAnimator.ofFloat(leftblock, "scaleX", 0.8f, 1)
					.setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(leftblock, "scaleY", 0.8f, 1)
					.setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(rightblock, "scaleX", 0.8f, 1)
					.setDuration(600);
			animator.start();
			animator = ObjectAnimator.ofFloat(rightblock, "scaleY", 0.8f, 1)
					.setDuration(600);
			animator.start();

			animator = ObjectAnimator.ofFloat(leftblock, "translationY", 0, 10,
					0, 20, 0).setDuration(800);
			animator.start();
			animator = ObjectAnimator.ofFloat(rightblock, "translationY", 0,
					10, 0, 20, 0).setDuration(800);
			animator.start();
		}
	}

	// Holds a wake lock while the screen is off so recording continues
	private class MyBroadCastReceiver extends BroadcastReceiver {

		/**
		 * Non-null only while the screen is off; one lock is acquired per screen-off, and
		 * onDestroy releases any lock still held.
		 */
		private PowerManager.WakeLock mWakeLock;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (mWakeLock == null) {
					// Uses the enclosing activity's getSystemService, not the context argument.
					PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
					mWakeLock = powerManager
							.newWakeLock(
									PowerManager.PARTIAL_WAKE_LOCK
											| PowerManager.ON_AFTER_RELEASE,
									"Background");
					mWakeLock.acquire();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (mWakeLock != null) {
					mWakeLock.release();
					mWakeLock = null;
				}
			}
		}

	}

	/**
	 * Both are null until initView registers them and are set back to null after onDestroy
	 * unregisters them.
	 */
	private MyBroadCastReceiver myreceiver;
	private NetworkConnectChangedReceiver wifireceiver;

}
