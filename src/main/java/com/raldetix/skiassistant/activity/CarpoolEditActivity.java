/*
 * Screen for creating a new carpool entry, or for editing or deleting an existing one passed in as
 * the Serializable extra "value". onCreate binds the views and pre-fills the phone, then setData
 * picks the mode: with no entry only the publish button shows and a blank Carpool is made; with
 * one, the update/delete container shows and the fields are filled. Times come from a five-wheel
 * picker whose save button feeds getData, while places and the extra message come back from other
 * activities through onActivityResult. publish, update and del validate their input, call
 * CarpoolDao, and on status 1 finish with result codes 0, 66 or 88, each carrying "isedit" true.
 */
package com.raldetix.skiassistant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.CarpoolDao;
import com.raldetix.skiassistant.entity.Carpool;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.MyRadioGroup;
import com.raldetix.skiassistant.widget.datepicker.OnWheelScrollListener;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.widget.datepicker.adapter.NumericWheelAdapter;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发布拼车界面
 */
public class CarpoolEditActivity extends BaseActivity {

	/**
	 * Two-option toggle; checkedChangeListener maps index 0 to type 1 and index 1 to type 2.
	 */
	private MyRadioGroup type;

	/**
	 * Year, month, day, hour and minute wheels, in that order; each wheel's current item is an
	 * offset from its adapter's lower bound, so year item 0 is 1960.
	 */
	private WheelView wheel1, wheel2, wheel3, wheel4, wheel5;

	/**
	 * adapter3 is replaced whenever the day count of the shown month changes; the other four keep
	 * fixed ranges.
	 */
	private NumericWheelAdapter adapter1, adapter2, adapter3, adapter4,
			adapter5;

	// 出发时间
	private LinearLayout starttime;

	private TextView starttime_text;

	// 返回时间
	private LinearLayout backtime;

	private TextView backtime_text;

	/**
	 * Holds the update and delete buttons; it is made visible only when an existing entry was
	 * passed in.
	 */
	private LinearLayout upLayout;

	private TextView wheel_cancel, wheel_save;

	/**
	 * Values for selectTime that tell getData whether the saved wheel time is the departure or the
	 * return.
	 */
	private final int TIME_START = 1;

	private final int TIME_END = 2;

	/**
	 * Set when a time row is tapped and read when the wheel save button is pressed.
	 */
	private int selectTime;

	/**
	 * The panel is clickable as a whole, so tapping outside the wheels hides it without saving.
	 */
	private LinearLayout selectlayout;// 选择时间的容器

	/**
	 * Rebuilt by each setShowTime call; getData uses its own local Calendar instead.
	 */
	private Calendar calendar;

	// 出发地
	private LinearLayout startloc;

	// 出发地
	private TextView startloc_text;

	/**
	 * Coordinates from the location picker; they stay 0 until a result arrives and are read only
	 * by publish.
	 */
	private double startlat, startlon;

	// 目的地
	private LinearLayout endloc;

	private TextView endloc_text;

	private double endlat, endlon;

	// 车站
	private EditText station;

	// 拼车人数/剩余座位
	private TextView count_text;

	/**
	 * Free text that publish and update parse with Integer.valueOf, accepting only 1 to 6.
	 */
	private EditText count;

	// 其他说明
	private LinearLayout other;

	private TextView other_text;

	// 手机号
	private EditText phone;

	// 拼车类型,1:捡人，2:搭车
	private int selectType = 1;

	// 拼车类型id
	private final int TYPE_JIANREN = 1;

	private final int TYPE_DACHE = 2;

	// 返回选择起点
	private final int REQUEST_STARTLOC = 1;

	// 返回选择终点
	private final int REQUEST_ENDLOC = 2;

	// 返回选择说明
	private final int REQUEST_TAG = 3;

	private Button publish;// 发布按钮

	private Button update;// 更新按钮

	private Button delete;// 删除按钮

	/**
	 * A missing entry is replaced with a new Carpool in setData, so onActivityResult and getData
	 * can write into it.
	 */
	private Carpool carpool;

	private InputMethodManager imm;

	/**
	 * Epoch milliseconds, where 0 means not chosen. publish refuses a 0 start but sends a 0 return
	 * as it is.
	 */
	private long startdate, returndate;// 开始时间，结束时间

	/**
	 * Built once in initDialog; its confirm button runs del.
	 */
	private AlertDialog dialog;// 删除对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carpool_edit);

		init();
		initDialog();
	}

	private void init() {

		// Edit mode is signalled only by a Carpool under the "value" key; without extras carpool
		// stays null here.
		if (getIntent().getExtras() != null)
			carpool = (Carpool) getIntent().getExtras().getSerializable(
					"value");

		bindViews();
		initClick();
		// Pre-fills the phone from the logged-in user's details; in edit mode setData then
		// overwrites it with the entry's phone.
		if (LocalData.userDetail != null)
			phone.setText(LocalData.userDetail.getPhone());
		// Must run after bindViews and initClick, because it changes button visibility and calls
		// setType on the bound views.
		setData(carpool);

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * The cancel button has no listener, so it only closes the dialog; nothing is deleted until
	 * confirm is pressed.
	 */
	private void initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定删除这条拼车信息？");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				del();
			}
		});
		dialog = builder.create();
	}

	private void bindViews() {

		type = (MyRadioGroup) findViewById(R.id.carpool_edit_type);
		// The first option is selected by default, which checkedChangeListener maps to type 1.
		type.setChecked(0);

		// 出发时间
		starttime = (LinearLayout) findViewById(R.id.carpool_edit_starttime);

		starttime_text = (TextView) findViewById(R.id.carpool_edit_starttime_text);

		// 返回时间
		backtime = (LinearLayout) findViewById(R.id.carpool_edit_backtime);

		backtime_text = (TextView) findViewById(R.id.carpool_edit_backtime_text);

		// 出发地
		startloc = (LinearLayout) findViewById(R.id.carpool_edit_startloc);

		startloc_text = (TextView) findViewById(R.id.carpool_edit_startloc_text);

		// 目的地
		endloc = (LinearLayout) findViewById(R.id.carpool_edit_endloc);

		endloc_text = (TextView) findViewById(R.id.carpool_edit_endloc_text);

		// 车站
		station = (EditText) findViewById(R.id.carpool_edit_station);

		// 乘车人数/剩余座位
		count_text = (TextView) findViewById(R.id.carpool_edit_counttext);

		count = (EditText) findViewById(R.id.carpool_edit_count);

		// 其他说明
		other = (LinearLayout) findViewById(R.id.carpool_edit_other);

		other_text = (TextView) findViewById(R.id.carpool_edit_other_text);

		// 手机号
		phone = (EditText) findViewById(R.id.carpool_edit_phone);

		// 发布按钮

		publish = (Button) findViewById(R.id.carpool_edit_publish);

		// 更新按钮
		update = (Button) findViewById(R.id.carpool_edit_update);

		// 删除按钮
		delete = (Button) findViewById(R.id.carpool_edit_del);

		// 更新容器
		upLayout = (LinearLayout) findViewById(R.id.carpool_edit_uplay);

		selectlayout = (LinearLayout) findViewById(R.id.carpool_edit_selectlayout);
		wheel_cancel = (TextView) findViewById(R.id.carpool_edit_wheel_cancel);
		wheel_save = (TextView) findViewById(R.id.carpool_edit_wheel_save);

		// Moving focus to the toggle keeps it off the text fields when the screen opens.
		type.setFocusable(true);
		type.setFocusableInTouchMode(true);
		type.requestFocus();

		initWheel();

	}

	/**
	 * 初始化时间选择器
	 */
	private void initWheel() {
		wheel1 = (WheelView) findViewById(R.id.carpool_edit_wheel1);
		wheel2 = (WheelView) findViewById(R.id.carpool_edit_wheel2);
		wheel3 = (WheelView) findViewById(R.id.carpool_edit_wheel3);
		wheel4 = (WheelView) findViewById(R.id.carpool_edit_wheel4);
		wheel5 = (WheelView) findViewById(R.id.carpool_edit_wheel5);

		// These ranges fix the offsets used elsewhere: year item = year - 1960, month item = month
		// - 1, day item = day - 1, and hour and minute items equal their values.
		adapter1 = new NumericWheelAdapter(context, 1960, 2100);
		adapter2 = new NumericWheelAdapter(context, 1, 12);
		adapter3 = new NumericWheelAdapter(context, 1, 31);
		adapter4 = new NumericWheelAdapter(context, 0, 23);
		adapter5 = new NumericWheelAdapter(context, 0, 59);
		adapter1.setLabel("年");
		adapter2.setLabel("月");
		adapter3.setLabel("日");
		adapter4.setLabel("时");
		adapter5.setLabel("分");

		wheel1.setViewAdapter(adapter1);
		wheel2.setViewAdapter(adapter2);
		wheel3.setViewAdapter(adapter3);
		wheel4.setViewAdapter(adapter4);
		wheel5.setViewAdapter(adapter5);

		// Cyclic wheels wrap around, so scrolling past 2100 continues at 1960 and past December at
		// January.
		wheel1.setCyclic(true);
		wheel2.setCyclic(true);
		wheel3.setCyclic(true);
		wheel4.setCyclic(true);
		wheel5.setCyclic(true);

		wheel1.setVisibleItems(10);
		wheel2.setVisibleItems(10);
		wheel3.setVisibleItems(10);
		wheel4.setVisibleItems(10);
		wheel5.setVisibleItems(10);

		// 0 asks setShowTime for its default of now plus thirty minutes.
		setShowTime(0);

		// Only year and month scrolling can change the length of the month, so only these two
		// wheels rebuild the day wheel.
		wheel1.addScrollingListener(scrollListener);

		wheel2.addScrollingListener(scrollListener);
	}

	/**
	 * 设置时间显示,默认是当前时间后半小时
	 * 
	 * @param time
	 */
	private void setShowTime(long time) {

		// 0 stands for no time yet; the 30-minute default matches the minimum departure lead that
		// getData enforces. Example: at 10:00 the wheels open on 10:30.
		if (time == 0)
			time = System.currentTimeMillis() + 1000 * 60 * 30;
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minte = calendar.get(Calendar.MINUTE);

		// The day wheel gets its range for the shown month before its item is set, so day 31 has a
		// row only in 31-day months.
		adapter3 = new NumericWheelAdapter(context, 1, getDay(year, month));
		adapter3.setLabel("日");
		wheel3.setViewAdapter(adapter3);
		wheel1.setCurrentItem(year - 1960);
		wheel2.setCurrentItem(month - 1);
		wheel3.setCurrentItem(day - 1);
		wheel4.setCurrentItem(hour);
		wheel5.setCurrentItem(minte);
	}

	private void initClick() {
		starttime.setOnClickListener(clickListener);
		backtime.setOnClickListener(clickListener);
		startloc.setOnClickListener(clickListener);
		endloc.setOnClickListener(clickListener);
		other.setOnClickListener(clickListener);
		publish.setOnClickListener(clickListener);
		update.setOnClickListener(clickListener);
		delete.setOnClickListener(clickListener);
		selectlayout.setOnClickListener(clickListener);
		wheel_cancel.setOnClickListener(clickListener);
		wheel_save.setOnClickListener(clickListener);

		type.setOnCheckedChangeListener(checkedChangeListener);
	}

	/**
	 * The parameter shadows the field; in the null branch the field gets a new Carpool.
	 */
	private void setData(Carpool carpool) {

		if (carpool == null) {
			publish.setVisibility(View.VISIBLE);
			this.carpool = new Carpool();
		}

		else {
			upLayout.setVisibility(View.VISIBLE);
			if (carpool.getType() == 1)
				type.setChecked(0);
			else
				type.setChecked(1);
			// The type of an existing entry cannot be changed, and setType still adjusts the
			// labels to it.
			type.setCheckable(false);
			starttime_text.setText(TimeUtil.getFormatTime(
					carpool.getStartdate(), "MM月dd日HH时"));
			backtime_text.setText(TimeUtil.getFormatTime(
					carpool.getReturndate(), "MM月dd日HH时"));
			startloc_text.setText(carpool.getStartname());
			endloc_text.setText(carpool.getEndname());
			station.setText(carpool.getStation());
			count.setText(carpool.getNum() + "");
			other_text.setText(carpool.getMessage());
			phone.setText(carpool.getPhone());
			// Seeds startdate so the start row opens the wheel on the stored time; returndate is
			// not seeded here.
			startdate = carpool.getStartdate();

			setType(carpool.getType());

		}

	}

	/**
	 * Shared handler for the three pickers. resultCode is ignored, and a null Intent changes
	 * nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String result = data.getStringExtra("result");
			// Missing coordinates read as 0; for REQUEST_TAG, lat and lon are read but not used.
			double lat = data.getDoubleExtra("lat", 0);
			double lon = data.getDoubleExtra("lon", 0);
			// Request codes 1 to 3 share values with TIME_START and TIME_END but form a separate
			// set used only here.
			switch (requestCode) {
			case REQUEST_STARTLOC:// 返回的是出发点
				startloc_text.setText(result);
				startlat = lat;
				startlon = lon;
				// Both the fields and carpool are written, because publish sends the fields while
				// update sends the carpool object.
				carpool.setStartname(result);
				carpool.setStartlatitude(lat);
				carpool.setStartlongitude(lon);
				break;

			case REQUEST_ENDLOC:// 返回的是目的点
				endloc_text.setText(result);
				endlat = lat;
				endlon = lon;
				carpool.setEndname(result);
				carpool.setEndlatitude(lat);
				carpool.setEndlongitude(lon);
				break;

			case REQUEST_TAG:// 返回的是说明
				other_text.setText(result);
				carpool.setMessage(result);
				break;

			default:
				break;
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.carpool_edit_starttime:
				// Opens the wheel on the chosen departure, or on now plus thirty minutes when none
				// is set yet.
				setShowTime(startdate);
				selectlayout.setVisibility(View.VISIBLE);
				// Hides the soft keyboard so it does not cover the wheel panel.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
				selectTime = TIME_START;
				break;

			case R.id.carpool_edit_backtime:
				setShowTime(returndate);
				selectlayout.setVisibility(View.VISIBLE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
				selectTime = TIME_END;
				break;

			case R.id.carpool_edit_startloc:
				Intent intent1 = new Intent(context, GetLocationActivity.class);
				startActivityForResult(intent1, REQUEST_STARTLOC);
				break;

			case R.id.carpool_edit_endloc:
				Intent intent2 = new Intent(context, GetLocationActivity.class);
				startActivityForResult(intent2, REQUEST_ENDLOC);
				break;

			case R.id.carpool_edit_other:
				Intent intent3 = new Intent(context, SelectTagActivity.class);
				// The tag screen receives the current type, 1 or 2; its pick comes back under
				// REQUEST_TAG.
				intent3.putExtra("type", selectType);
				startActivityForResult(intent3, REQUEST_TAG);
				break;

			// 发布车友圈
			case R.id.carpool_edit_publish:
				publish();
				break;

			// 更新车友圈
			case R.id.carpool_edit_update:
				update();
				break;

			// 删除车友圈
			case R.id.carpool_edit_del:
				// Deletion waits for confirmation in the dialog built by initDialog.
				dialog.show();
				break;

			// 全屏都可以点击让时间选择view消失
			case R.id.carpool_edit_selectlayout:
				selectlayout.setVisibility(View.GONE);
				break;

			case R.id.carpool_edit_wheel_cancel:
				selectlayout.setVisibility(View.GONE);
				break;

			case R.id.carpool_edit_wheel_save:
				selectlayout.setVisibility(View.GONE);
				// The panel hides first, then getData validates and stores the wheel time for the
				// row recorded in selectTime.
				getData();
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 获取时间
	 */
	private void getData() {
		// Converts wheel items back to values with the offsets set up in initWheel; for example,
		// items 64, 1, 14, 9, 30 give 2024-02-15 09:30.
		int year = wheel1.getCurrentItem() + 1960;
		int month = wheel2.getCurrentItem() + 1;
		int day = wheel3.getCurrentItem() + 1;
		int hour = wheel4.getCurrentItem();
		int minute = wheel5.getCurrentItem();

		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1.
		calendar.set(year, month - 1, day, hour, minute);

		switch (selectTime) {

		case TIME_START:
			startdate = calendar.getTimeInMillis();
			// The departure must be at least 30 minutes from now and not after a chosen return. A
			// rejected pick resets startdate to 0, so publish refuses until a valid one is saved,
			// and the shown text is left unchanged.
			if (startdate < (System.currentTimeMillis() + 1000 * 60 * 30)) {
				startdate = 0;
				ToastUtil.showShortToast(this, "半小时后再出发吧");
			} else if (returndate != 0 && startdate > returndate) {
				startdate = 0;
				ToastUtil.showShortToast(this, "返回时间不能小于出发时间");
			} else {
				carpool.setStartdate(startdate);
				starttime_text.setText(TimeUtil.getFormatTime(startdate,
						"MM月dd日HH时"));
			}
			break;

		case TIME_END:
			returndate = calendar.getTimeInMillis();
			// With no departure set (0), any return passes; a rejected return is reset to 0 and
			// the shown text is left unchanged.
			if (startdate > returndate) {
				ToastUtil.showShortToast(this, "返回时间不能小于出发时间");
				returndate = 0;
			} else {
				carpool.setReturndate(returndate);
				backtime_text.setText(TimeUtil.getFormatTime(returndate,
						"MM月dd日HH时"));
			}
			break;

		default:
			break;
		}
	}

	private OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		public void onScrollingStarted(WheelView wheel) {
		}

		// Runs when the year or month wheel stops and sets the day range to that month's length;
		// for example, switching to February 2023 leaves 28 rows.
		public void onScrollingFinished(WheelView wheel) {

			int year = wheel1.getCurrentItem() + 1960;
			int month = wheel2.getCurrentItem() + 1;

			adapter3 = new NumericWheelAdapter(context, 1, getDay(year, month));
			adapter3.setLabel("日");
			wheel3.setViewAdapter(adapter3);
		}
	};

	private MyRadioGroup.OnCheckedChangeListener checkedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
		@Override
		public void onChange(int selectindex) {
			// Maps the toggle index to a type code: 0 gives TYPE_JIANREN (1), and any other index
			// gives TYPE_DACHE (2).
			if (selectindex == 0)
				setType(TYPE_JIANREN);
			else
				setType(TYPE_DACHE);
		}

	};

	/**
	 * 设置拼车类型
	 * 
	 * @param type
	 *            1:捡人，其他:搭车
	 */
	private void setType(int type) {

		// Changes the count label and the hints of count and station to suit the type; only 1
		// counts as the first type, and every other value as the second.
		if (type == 1) {
			selectType = TYPE_JIANREN;
			count_text.setText("剩余座位");
			count.setHint("请填写剩余座位(1-6位)");
			station.setHint("沿途方便接人的地点");

		} else {
			selectType = TYPE_DACHE;
			count_text.setText("搭车人数");
			count.setHint("请填写想要搭车的人数(1-6位)");
			station.setHint("可以接受的上车地点");
		}

	}

	/**
	 * Returns the number of days in a month, which sets the day wheel's range.
	 */
	private int getDay(int year, int month) {
		boolean isLeapyear = false;

		// 判断是否为闰年
		switch (year % 4) {
		// Every year divisible by four is treated as a leap year here.
		case 0:
			isLeapyear = true;
			break;
		default:
			isLeapyear = false;
			break;
		}
		// 30 is the default, which covers April, June, September and November.
		int day = 30;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;

		// Example: getDay(2024, 2) is 29 and getDay(2023, 2) is 28.
		case 2:
			if (isLeapyear)
				day = 29;
			else
				day = 28;
			break;

		default:
			break;
		}

		return day;
	}

	// =====================发布车友圈=========================//

	private void publish() {

		// Checks run in a fixed order and stop at the first failure with a toast: departure time,
		// start place, destination, count present, count in 1 to 6, then phone format.
		if (startdate == 0) {
			ToastUtil.showShortToast(this, "请选择出发时间");
		} else {
			String startname = startloc_text.getText().toString();
			if ("".equals(startname)) {
				ToastUtil.showShortToast(this, "请填写出发地");
			} else {
				String endname = endloc_text.getText().toString();
				if ("".equals(endname)) {
					ToastUtil.showShortToast(this, "请填写目的地");
				} else {
					String numstring = count.getText().toString();
					if (numstring.equals("")) {
						if (selectType == 2)
							ToastUtil.showShortToast(this, "请填写想要搭车的人数");
						else
							ToastUtil.showShortToast(this, "请填写剩余座位");
					} else {
						// Integer.valueOf throws on text that is not a whole number.
						int num = Integer.valueOf(numstring);
						if (num >= 1 && num <= 6) {
							String stationString = station.getText().toString();
							String message = other_text.getText().toString();
							String phoneString = phone.getText().toString();
							if (!CommenUtil.isPhone(phoneString))
								ToastUtil.showShortToast(this, "手机号格式错误");
							else {
								// The return date may still be 0 here, since only the departure is
								// required.
								CarpoolDao.getInstance().publish(this,
										selectType, startdate, returndate,
										startname, startlon, startlat, endname,
										endlon, endlat, num, stationString,
										message, phoneString,
										new ResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject response) {
												JsonData data = new JsonData(
														response);
												// Only status 1 counts as success; any other status
												// leaves the screen open with no message.
												if (data.getStatus() == 1) {
													ToastUtil
															.showShortToast(
																	context,
																	"发布成功");
													Intent intent = new Intent();
													intent.putExtra("isedit",
															true);
													// Result code 0 plus "isedit" tells the caller that
													// a new entry was published.
													setResult(0, intent);
													finish();
												}
											}
										});
							}
						} else
							ToastUtil.showShortToast(this, "只能乘坐1~6人");
					}
				}
			}
		}
	}

	// =============================更新==================================//
	private void update() {

		// An entry whose stored start time has passed cannot be updated. Num, station and phone are
		// copied here, because times, places and message were already written by getData and
		// onActivityResult.
		if (carpool.getStartdate() < System.currentTimeMillis())
			ToastUtil.showShortToast(this, "信息已过期");
		else {
			// Uses the same count and phone checks as publish; start place and destination are not
			// rechecked here.
			String numstring = count.getText().toString();
			if (numstring.equals("")) {
				if (selectType == 2)
					ToastUtil.showShortToast(this, "请填写想要搭车的人数");
				else
					ToastUtil.showShortToast(this, "请填写剩余座位");
			} else {
				int num = Integer.valueOf(numstring);
				if (num >= 1 && num <= 6) {
					carpool.setNum(num);
					carpool.setStation(station.getText().toString());
					String phoneString = phone.getText().toString();
					if (!CommenUtil.isPhone(phoneString))
						ToastUtil.showShortToast(this, "手机号格式错误");
					else {
						carpool.setPhone(phoneString);
						CarpoolDao.getInstance().update(context, carpool,
								new ResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											JSONObject response) {
										JsonData data = new JsonData(response);
										if (data.getStatus() == 1) {
											ToastUtil.showShortToast(context,
													"更新成功");
											Intent intent = new Intent();
											intent.putExtra(
													"isedit",
													true);
											intent.putExtra(
													"value",
													carpool);
											// 66 marks an update and sends the changed entry back
											// under "value", the same key this screen reads on
											// start.
											setResult(66,
													intent);
											finish();
										}
									}
								});
					}
				} else
					ToastUtil.showShortToast(this, "只能乘坐1~6人");
			}
		}
	}

	// ============================删除车友圈==============================//
	private void del() {
		// Uses the server id of the entry passed in. This is reachable only in edit mode, since
		// the delete button sits in upLayout.
		CarpoolDao.getInstance().delete(context, carpool.getSharecarid(),
				new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						if (data.getStatus() == 1) {
							ToastUtil.showShortToast(context, "删除成功");
							Intent intent = new Intent();
							intent.putExtra("isedit", true);
							// 88 marks a deletion; unlike update, no entry is sent back.
							setResult(88, intent);
							finish();
						}
					}
				});
	}
}
