/*
 * Shows a list of carpool posts filtered by three drop-down panels: type, location and departure
 * date. Each choice updates one filter field (type, placename, areaid, startdate) and calls
 * loadData, which queries CarpoolDao and shows the result with the logged-in user's own posts
 * first. The three panels live in one container and are indexed 0 to 2 in the parallel arrays
 * expandViews and layouts; openPosition records which one is open, and select, open and close keep
 * these in step. loadPlace fills the city and place lists, preferring the city that matches
 * LocalData.location. A connectivity receiver, registered in init and unregistered in onDestroy,
 * only toggles the top offline banner.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.CarpoolListAdapter;
import com.raldetix.skiassistant.adapter.CityAdapter;
import com.raldetix.skiassistant.adapter.LocAdapter;
import com.raldetix.skiassistant.broadcast.NetWorkBroadCastReceiver;
import com.raldetix.skiassistant.dao.CarpoolDao;
import com.raldetix.skiassistant.entity.AreaInfo;
import com.raldetix.skiassistant.entity.Carpool;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.util.ConnectionUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.view.ExpandView;
import com.raldetix.skiassistant.widget.CalendarViews;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 拼车
 */
public class CarpoolActivity extends BaseActivity {

	/**
	 * onActivityResult does not compare request codes, so this code and the detail screen's code
	 * lead to the same handling.
	 */
	public static final int REQUEST_EDIT = 1;// 编辑activity的请求码

	// 视图相关
	private ListView listView;
	private ListView location_city;
	private ListView location_loc;
	private LinearLayout dateLayout;
	private LinearLayout date_allbg;
	private Button date_all;
	private CalendarViews date_calendar;
	private CarpoolListAdapter adapter;
	private CityAdapter cityAdapter;
	private LocAdapter locAdapter;
	private View view_type_masks;
	private View location_masks;
	private TextView nonetwork_top;
	private LinearLayout locationLayout;
	private LinearLayout expandLayout;// 扩展栏的布局
	private ExpandView view_type;// 显示 收起菜单对象 拼车类型 点击打开菜单
	private ExpandView view_location;// 显示 收起菜单对象 位置选择 点击打开菜单
	private ExpandView view_date;// 显示 收起菜单对象 出行日期 点击打开菜单
	private TextView view_type_all;// 拼车类型 全部
	private TextView view_type_jian;// 拼车类型 有车捡人
	private TextView view_type_da;// 拼车类型 无车搭车
	private TextView[] view_types;// 拼车类型 方便操作
	private ExpandView[] expandViews;// 所有 收起菜单对象 方便操作
	private LinearLayout view_typeLayout;// 拼车类型 对象
	private LinearLayout[] layouts;// 所有扩展栏的View
	private Button publishinfo;
	private LinearLayout nodata;// 没有数据
	private LinearLayout nonetwork;// 没有网络

	// 重要数据
	private int openPosition = -1;// 当前扩展状态 ，为-1时为关闭
	private String startdate;// 筛选时间
	private int type;// 拼车类型--0,表示全部。1表示有车捡人。2，表示无车搭车
	/**
	 * Starts at 0, is set when a new city is tapped, and goes back to 0 once a specific place is
	 * picked.
	 */
	private int areaid;// 城市id
	private String placename;// 名字（为空时为全部)
	/**
	 * Restored as the location title when the "全部" place entry is picked.
	 */
	private String cityname = "";
	private List<AreaInfo> cities;// 城市集合
	/**
	 * getPleaces reuses this same list instance, and index 0 is always pleace_all, so positions
	 * here are one higher than in the city's own place list.
	 */
	private List<Place> locs;// 地址集合
	private Place pleace_all;// 全部对象
	// 广播相关
	private NetWorkBroadCastReceiver receiver;// 广播接受者对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carpool);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only reloads when the returned intent carries isedit set to true; a result with no data,
		// such as a cancel, leaves the list as it is.
		if (data != null) {
			boolean isedit = data.getBooleanExtra("isedit", false);
			if (isedit) {
				loadData();
			}
		}
	}

	// 初始化
	private void init() {
		initViews();// 控件寻找
		adapter = new CarpoolListAdapter(this);// 给适配器赋值
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);// 给listview添加点击事件
		// When offline at start, neither the list nor the places load. Tapping the no-network
		// layout later calls loadData and loadPlace again.
		if (ConnectionUtil.getInstance().isConnection()) {
			loadData();// 加载拼车数据
			loadPlace();// 加载地址数据
		} else {
			nonetwork.setVisibility(View.VISIBLE);
		}
		// 实例化广播接受者
		receiver = new NetWorkBroadCastReceiver(onStateChange);

		// 广播过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// 广播注册
		registerReceiver(receiver, filter);
	}

	// 网络变化 通知UI变化
	private NetWorkBroadCastReceiver.OnStateChange onStateChange = new NetWorkBroadCastReceiver.OnStateChange() {

		@Override
		public void isConnection(boolean isconnection) {
			// Only the banner changes here; the list is not reloaded, which happens when the
			// no-network layout is tapped.
			if (isconnection) {// 网络连接后 顶部没有网络布局隐藏
				nonetwork_top.setVisibility(View.GONE);
			} else {// 网络断开后 顶部没有网络布局显示
				nonetwork_top.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in init; without it the receiver would outlive the
		// activity.
		unregisterReceiver(receiver);
	}

	/**
	 * 寻找控件
	 */
	private void initViews() {
		nonetwork_top = (TextView) findViewById(R.id.carpool_nonetwork_top);
		view_type = (ExpandView) findViewById(R.id.carpool_type);
		view_location = (ExpandView) findViewById(R.id.carpool_location);
		view_date = (ExpandView) findViewById(R.id.carpool_date);
		expandLayout = (LinearLayout) findViewById(R.id.carpool_layout);
		publishinfo = (Button) findViewById(R.id.carpool_publishinfo);
		listView = (ListView) findViewById(R.id.carpool_listview);
		nodata = (LinearLayout) findViewById(R.id.carpool_nodata);
		nonetwork = (LinearLayout) findViewById(R.id.carpool_nonetwork);
		// Clearing first leaves the container with exactly the three panels added below, in the
		// order that matches indices 0 to 2.
		expandLayout.removeAllViews();// 移除所有视图
		initview_type();
		initLocation();
		initDate();
		// Index i in both arrays is the same filter's header and panel, and open, close and select
		// depend on that pairing.
		expandViews = new ExpandView[3];
		layouts = new LinearLayout[3];
		expandViews[0] = view_type;
		expandViews[1] = view_location;
		expandViews[2] = view_date;
		layouts[0] = view_typeLayout;
		layouts[1] = locationLayout;
		layouts[2] = dateLayout;
		for (int i = 0; i < layouts.length; i++) {// 将布局添加到扩展栏中并且将其隐藏
			expandLayout.addView(layouts[i]);
			layouts[i].setVisibility(View.GONE);
		}

		// These titles are placeholders until loadPlace or a user choice replaces them.
		view_type.setTitle("全部拼车");
		view_location.setTitle("北京雪场");
		view_date.setTitle("出发日期");

		// 注册事件
		view_type.setOnClickListener(clickListener);
		view_location.setOnClickListener(clickListener);
		view_date.setOnClickListener(clickListener);
		publishinfo.setOnClickListener(clickListener);
		nonetwork.setOnClickListener(clickListener);

	}

	/**
	 * 初始化view_type对象
	 */
	private void initview_type() {
		view_typeLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_carpool_type, null);
		view_type_all = (TextView) view_typeLayout.findViewById(R.id.carpool_type_all);
		view_type_jian = (TextView) view_typeLayout.findViewById(R.id.carpool_type_jian);
		view_type_da = (TextView) view_typeLayout.findViewById(R.id.carpool_type_da);
		view_type_masks = view_typeLayout.findViewById(R.id.carpool_type_masks);
		view_types = new TextView[3];
		view_types[0] = view_type_all;
		view_types[1] = view_type_jian;
		view_types[2] = view_type_da;

		for (int i = 0; i < view_types.length; i++) {// 给view_type_XXX注册事件
			view_types[i].setOnClickListener(clickListener);
		}
		view_type_masks.setOnClickListener(clickListener);
		// A single shared entry that getPleaces puts at the front of every place list to stand for
		// "all places in the city".
		pleace_all = new Place();
		pleace_all.setName("全部");

	}

	/**
	 * 初始化位置 对象
	 */
	private void initLocation() {
		locationLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_carpool_location, null);

		location_city = (ListView) locationLayout.findViewById(R.id.carpool_location_city);
		location_loc = (ListView) locationLayout.findViewById(R.id.carpool_location_loc);
		location_masks = locationLayout.findViewById(R.id.carpool_location_masks);
		cityAdapter = new CityAdapter(this);
		locAdapter = new LocAdapter(this);
		location_city.setAdapter(cityAdapter);
		location_loc.setAdapter(locAdapter);
		location_city.setOnItemClickListener(itemClickListener);
		location_loc.setOnItemClickListener(itemClickListener);
		location_masks.setOnClickListener(clickListener);

	}

	/**
	 * 初始化时间对象
	 */
	private void initDate() {
		dateLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.view_carpool_date, null);

		date_allbg = (LinearLayout) dateLayout.findViewById(R.id.carpool_date_allbg);
		date_all = (Button) dateLayout.findViewById(R.id.carpool_date_all);
		date_calendar = (CalendarViews) dateLayout.findViewById(R.id.carpool_date_calendar);

		date_all.setOnClickListener(clickListener);
		date_allbg.setOnClickListener(clickListener);
		date_calendar.setOnSelectedListener(onSelectedListener);
	}

	// 时间选择的回调
	private CalendarViews.OnSelectedListener onSelectedListener = new CalendarViews.OnSelectedListener() {

		@Override
		public void onSelect(long date, int year, int month, int day) {
			// Index 2 is the date panel, the only one that holds the calendar.
			close(2);// 选择后 收起扩展栏
			// The selected day's millisecond timestamp becomes a string at minute resolution,
			// which getList receives as the date filter.
			startdate = TimeUtil.getFormatTime(date, "yyyy-MM-dd HH:mm");
			loadData();// 加载数据
		};
	};

	/**
	 * 将 地址数据 转换成 List<Pleace> 重新封装
	 */
	private List<Place> getPleaces(List<Place> list) {
		// Clear-and-refill keeps the same list object that locAdapter already holds.
		if (locs == null) {
			locs = new ArrayList<Place>();
		} else
			locs.clear();
		locs.add(pleace_all);
		for (int i = 0; i < list.size(); i++) {
			locs.add(list.get(i));
		}
		return locs;
	}

	/**
	 * 打开扩展栏_根据position来决定操作哪一个扩展栏
	 */
	private void open(int position) {
		// Does not close other panels; select closes the open one before calling this.
		layouts[position].setVisibility(View.VISIBLE);
		expandViews[position].open();
		openPosition = position;
	}

	/**
	 * 关闭扩展栏_根据position来决定操作哪一个扩展栏
	 */
	private void close(int position) {
		layouts[position].setVisibility(View.GONE);
		expandViews[position].close();
		openPosition = -1;
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.carpool_type:/* 拼车类型 菜单栏_打开菜单栏 */
				select(0);
				break;
			case R.id.carpool_location:/* 位置筛选 菜单栏_打开菜单栏 */
				select(1);
				break;
			case R.id.carpool_date: /* 日期筛选 菜单栏_打开菜单栏 */
				select(2);
				break;
			case R.id.carpool_publishinfo: /* 发布新信息 功能按钮_发布新信息 */
				// A null userDetail means nobody is logged in, so the login screen opens instead
				// of the editor.
				if (LocalData.userDetail == null) {// 判断有没有登陆
					openActivity(LoginPhoneActivity.class);
				} else {
					openActivityForResult(CarpoolEditActivity.class, REQUEST_EDIT);
				}
				break;
			case R.id.carpool_nonetwork:/* 没有网络布局 功能按钮_重新加载数据 */
				// Retry path for the offline layout, reloading both posts and places; only a
				// successful loadData hides the layout again.
				loadData();
				loadPlace();
				break;
			case R.id.carpool_date_all:/* 日期筛选 全部 */
				close(2);// 选择后 收起扩展栏
				startdate = null;
				loadData();
				break;
			case R.id.carpool_location_masks:// 地址筛选中的黑屏
			case R.id.carpool_type_masks: // 拼车类型中，根据菜单栏打开关闭屏幕的黑屏
				// Both dimmed backgrounds close whichever panel is currently open.
				close(openPosition);
				break;
			case R.id.carpool_type_all: // 拼车类型 全部
				setview_type(0);
				break;
			case R.id.carpool_type_jian: // 拼车类型 有车捡人
				setview_type(1);
				break;
			case R.id.carpool_type_da: // 拼车类型 无车搭车
				setview_type(2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 根据传过来的位置设置拼车类型
	 * 
	 * @param position
	 *            拼车类型 0全部 ，1有车捡人 ，2 无车搭车
	 */
	private void setview_type(int position) {
		// Array index matches the type codes, so position 1 gives the "有车捡人" title and the type
		// value 1.
		String[] strings = { "全部拼车", "有车捡人", "无车搭车" };
		view_type.setTitle(strings[position]);
		for (int i = 0; i < view_types.length; i++) {
			if (position == i) {
				// The chosen option gets the highlight colour and the other two are reset to grey,
				// so exactly one looks selected.
				view_types[i].setTextColor(0xFF04ADE5);
			} else {
				view_types[i].setTextColor(0xFF666666);
			}
		}
		close(0);
		this.type = position;
		loadData();// 加载新数据
	}

	/**
	 * 打开或关闭菜单栏
	 * 
	 * @param newOpenPosition
	 *            菜单栏的位置
	 */
	private void select(int newOpenPosition) {
		// Toggle: with panel 0 open, tapping 2 closes 0 and opens 2, and tapping 2 again closes it
		// and sets openPosition to -1.
		if (openPosition == newOpenPosition) {
			close(newOpenPosition);
		} else {
			if (openPosition != -1) {
				close(openPosition);
			}
			open(newOpenPosition);
		}
	}

	/**
	 * 网络加载_地址
	 */
	private void loadPlace() {
		CarpoolDao.getInstance().getPlace(this, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JsonData jsonData = new JsonData(response);
				// Each load replaces cities; the location panel and the city item clicks then
				// index into this list.
				cities = jsonData.getDataList(AreaInfo.class);
				cityAdapter.setList(cities);
				cityAdapter.setPressed(0);
				// When no city matches the device location, the first city is shown with its place
				// list and the "全部" entry selected.
				if (!setLocation()) {
					locs = getPleaces(cities.get(0).getPlacelist());
					locAdapter.setList(locs);
					locAdapter.setSelect(0);
					cityname = cities.get(0).getAreaname();
					view_location.setTitle(cityname);
				}
			}
		});
	}

	/**
	 * 给位置筛选 ，菜单栏标题设置合适的位置
	 */
	private boolean setLocation() {
		boolean bo = false;
		if (LocalData.location != null) {
			String province = LocalData.location.getProvince();
			System.out.println(province + "province");
			// The fallback runs from province, to city when province is null or empty, to "北京"
			// when the value is still null.
			if (province == null || "".equals(province)) {
				province = LocalData.location.getCity();
			}
			System.out.println(province + "city");
			if (province == null) {
				province = "北京";
			}

			for (int i = 0; i < cities.size(); i++) {
				AreaInfo placecity = cities.get(i);
				// Substring match, so the first city whose name contains the location text wins,
				// and its index is marked as pressed.
				if (placecity.getAreaname().contains(province)) {
					cityname = placecity.getAreaname();
					view_location.setTitle(cityname);
					locs = getPleaces(placecity.getPlacelist());
					locAdapter.setList(locs);
					cityAdapter.setPressed(i);
					return true;
				}
			}
		}
		// Reached only when there is no location or no city matches, and in both cases the result
		// is false.
		return bo;
	}

	/**
	 * 网络加载_列表_拼车订单，根据筛选时间、位置、以及拼车类型加载
	 */
	private void loadData() {
		CarpoolDao.getInstance().getList(this, type, placename, areaid, startdate, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JsonData data = new JsonData(response);
				List<Carpool> list = data.getDataList(Carpool.class);
				// A successful response hides the offline layout whether or not any posts came
				// back.
				nonetwork.setVisibility(View.GONE);
				// Null and empty both count as no data, so the list is hidden and the empty-state
				// layout is shown.
				if (list == null || list.size() == 0) {
					listView.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
				}
				orderList(list);
			}
		});
	}

	/**
	 * 将我发布的订单置顶。
	 * 
	 * @param list
	 *            订单集合
	 */
	private void orderList(List<Carpool> list) {
		// When logged in, the entries whose reguserid matches LocalData.reguserid move to the front,
		// in their order. For example, [A, mine1, C, mine2] becomes [mine1, mine2, A, C].
		if (LocalData.userDetail != null && list != null) {
			int mine = 0;
			List<Carpool> newList = new ArrayList<Carpool>();
			for (int i = 0; i < list.size(); i++) {
				if (LocalData.reguserid.intValue() == list.get(i).getReguserid()) {
					newList.add(mine++, list.get(i));
				} else {
					newList.add(list.get(i));
				}
			}
			adapter.setList(newList);
		} else {
			adapter.setList(list);
		}

	}

	// item的点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AreaInfo city;
			switch (parent.getId()) {
			case R.id.carpool_listview:// 每一条拼车信息的点击事件。 跳转到拼车详情
				Bundle bundle = new Bundle();
				// The tapped post goes to the detail screen under the key "value" with request
				// code 66, and its result is handled by the same isedit check.
				bundle.putSerializable("value", (Serializable) adapter.getItem(position));
				Intent intent = new Intent(context, CarpoolDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 66);
				break;
			case R.id.carpool_location_city:
				city = cities.get(position);
				cityname = city.getAreaname();
				view_location.setTitle(cityname);
				// For example, with areaid 0 after a specific place was picked, tapping the same
				// city again counts as a change, so its place list is rebuilt and "全部" is
				// selected. A city tap alone never reloads the posts.
				if (areaid != city.getAreaid()) {// 切换新的城市后重新设置城市id
					areaid = city.getAreaid();
					cityAdapter.setPressed(position);
					locs = getPleaces(city.getPlacelist());
					locAdapter.setList(locs);
					locAdapter.setSelect(0);
				}
				break;
			case R.id.carpool_location_loc:
				close(1);// 点击地点 关闭菜单栏
				locAdapter.setSelect(position);
				// Position 0 is pleace_all: it clears the place filter and shows the city name,
				// while any other position filters by that place's name with areaid set to 0.
				if (position != 0) {// 非 全部
					areaid = 0;
					placename = locs.get(position).getName();
					view_location.setTitle(placename);
				} else {
					placename = null;
					view_location.setTitle(cityname);
				}
				loadData();// 加载新地址的数据
				break;
			default:
				break;
			}
		}
	};

}
