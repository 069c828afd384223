/*
 * Edits an existing delivery address or creates a new one, then saves it to the server. bindViews
 * reads an optional Address and a "first" flag from the intent and fills the form. It loads
 * province, city and county lists from the local CountyDao and binds them to three wheels in a
 * hidden select layout. Turning the province or city wheel reloads the levels below it, and
 * confirming the wheels writes the region text and countycode. saveData validates the form, copies
 * the fields into address, sends them through AddressDao, and finishes with the address only when
 * the response status is 1.
 */
package com.raldetix.skiassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.AddressDao;
import com.raldetix.skiassistant.db.dao.CountyDao;
import com.raldetix.skiassistant.entity.Address;
import com.raldetix.skiassistant.entity.County;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.MyToggleButton;
import com.raldetix.skiassistant.widget.datepicker.OnWheelChangedListener;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.widget.datepicker.adapter.ListWheelAdapter;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑地址页面
 */
public class EditAddressActivity extends BaseActivity {
	private Address address;// 地址对象
	private LinearLayout loclay; // 地区布局
	private TextView loc; // 地区
	private EditText name, phone, add; // 名字、电话、详细地址
	private Button save; // 保存
	private MyToggleButton toggle; // 是否为默认地址的开关
	private InputMethodManager imm;// 软键盘管理类
	/**
	 * Read only when the intent has extras; otherwise it stays false.
	 */
	private boolean first; // 为true时保存按钮显示“保存并使用”

	private LinearLayout selectlayout; // 选择布局
	private TextView wheel_cancel, wheel_save;// 取消、保存按钮
	private WheelView wheel1, wheel2, wheel3;// 地区选择器
	private CountyDao countyDao;//地区DAO
	private ListWheelAdapter adapter1, adapter2, adapter3;
	private List<County> province, city, county;
	/**
	 * Kept apart from the displayed region text. It is set from an existing address or from the
	 * last confirmed wheel choice, and it goes into the save request.
	 */
	private String countycode;//县的代码，用于上传服务器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editaddress);
		bindViews();
		// imm is only used inside the click handler, so assigning it after bindViews still sets it
		// before any click can reach it.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void bindViews() {
		// With no extras, address stays null until setData creates an empty one.
		if (getIntent().getExtras() != null) {
			address = (Address) getIntent().getExtras().getSerializable(
					"address");
			first = getIntent().getBooleanExtra("first", false);
		}
		name = (EditText) findViewById(R.id.editaddress_name);
		phone = (EditText) findViewById(R.id.editaddress_phone);
		loclay = (LinearLayout) findViewById(R.id.editaddress_loclay);
		loc = (TextView) findViewById(R.id.editaddress_loc);
		add = (EditText) findViewById(R.id.editaddress_address);
		toggle = (MyToggleButton) findViewById(R.id.editaddress_toggle);
		save = (Button) findViewById(R.id.editaddress_save);
		loclay.setOnClickListener(clickListener);
		save.setOnClickListener(clickListener);
		if (first) {
			save.setText("保存并使用");
		} else {
			save.setText("保存");
		}
		// initWhell builds its adapters from the lists initCounty loads, so initCounty must run
		// first.
		setData();
		initCounty();
		initWhell();
	}
	//初始化区域数据
	private void initCounty() {
		countyDao = new CountyDao(this);
		province = countyDao.getProvince();
		// The initial city and county lists follow the first province and its first city, matching
		// the wheels' start at index 0. If there are no provinces, city and county stay null.
		if(!province.isEmpty()){
			city = countyDao.getCity(province.get(0).getCode());
			county = countyDao.getCounty(city.get(0).getCode());
		}
	}
	//初始化区域选择器
	private void initWhell() {

		selectlayout = (LinearLayout) findViewById(R.id.address_edit_selectlayout);
		wheel_cancel = (TextView) findViewById(R.id.address_edit_wheel_cancel);
		wheel_save = (TextView) findViewById(R.id.address_edit_wheel_save);
		wheel1 = (WheelView) findViewById(R.id.address_edit_wheel1);
		wheel2 = (WheelView) findViewById(R.id.address_edit_wheel2);
		wheel3 = (WheelView) findViewById(R.id.address_edit_wheel3);
		adapter1 = new ListWheelAdapter(this, province);
		adapter2 = new ListWheelAdapter(this, city);
		adapter3 = new ListWheelAdapter(this, county);
		wheel1.setViewAdapter(adapter1);
		wheel2.setViewAdapter(adapter2);
		wheel3.setViewAdapter(adapter3);
		wheel1.setVisibleItems(10);
		wheel2.setVisibleItems(10);
		wheel3.setVisibleItems(10);

		selectlayout.setOnClickListener(clickListener);
		wheel_cancel.setOnClickListener(clickListener);
		wheel_save.setOnClickListener(clickListener);
		// Only the province and city wheels reload data. The county wheel is read when the
		// selection is confirmed.
		wheel1.addChangingListener(wheelChangedListener);
		wheel2.addChangingListener(wheelChangedListener);

	}

	private void setData() {
		if (address == null) {
			address = new Address();
		} else {
			name.setText(address.getName());
			phone.setText(address.getPhone());
			loc.setText(address.getCounty());
			add.setText(address.getAddress());
			toggle.setIsOn(address.isIsdefault());
			countycode = address.getCountycode();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.editaddress_loclay:
				// The keyboard is hidden using the focused view's window token before the wheel
				// layout is shown.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
				selectlayout.setVisibility(View.VISIBLE);
				break;
			case R.id.editaddress_save:
				saveData();
				break;
			// Tapping the backdrop or cancel closes the wheels without changing loc or countycode.
			case R.id.address_edit_selectlayout:
			case R.id.address_edit_wheel_cancel:
				selectlayout.setVisibility(View.GONE);
				break;
			case R.id.address_edit_wheel_save:
				setLoc();
				break;
			default:
				break;
			}

		}
	};
	// 获取选择的地区
	private void setLoc() {
		if(province.isEmpty()){
			return;
		}
		// Wheel positions index the current lists; the change listener replaces those lists
		// whenever a higher wheel moves, which keeps the indices in line.
		String pro = province.get(wheel1.getCurrentItem()).getName();
		String cit = "";
		if(!city.isEmpty()){
			cit = city.get(wheel2.getCurrentItem()).getName();
		}
		String cou = "";
		if(!county.isEmpty()){
			cou = county.get(wheel3.getCurrentItem()).getName();
			// countycode only changes when the county list has entries; otherwise the earlier code
			// is kept.
			countycode = county.get(wheel3.getCurrentItem()).getCode();
		}
		String l;
		// When province and city names match, the city is dropped: province "A", city "A" and
		// county "B" give "AB", not "AAB". Spaces are then stripped.
		if (pro.equals(cit)) {
			l = pro + cou;
		} else {
			l = pro + cit + cou;
		}
		l = l.replaceAll(" ", "");

		loc.setText(l);
		selectlayout.setVisibility(View.GONE);
	}
	//保存数据并上传服务器
	private void saveData() {
		String nameSting = name.getText().toString().trim();
		String phoneString = phone.getText().toString().trim();
		String locString = loc.getText().toString();
		String addString = add.getText().toString().trim();
		// Checks run in order: name, phone format, region, then detail address. The first failure
		// shows a toast and returns without sending anything. Name, phone and detail are trimmed;
		// the region text is not.
		if ("".equals(nameSting)) {
			ToastUtil.showShortToast(this, "姓名不能为空");
			return;
		}
		if (!CommenUtil.isPhone(phoneString)) {
			ToastUtil.showShortToast(this, "手机号格式错误");
			return;
		}
		if ("".equals(locString)) {
			ToastUtil.showShortToast(this, "地区不能为空");
			return;
		}
		if ("".equals(addString)) {
			ToastUtil.showShortToast(this, "地址不能为空");
			return;
		}
		// The fields are copied onto address before the request, so the returned object already
		// holds the edited values.
		address.setName(nameSting);
		address.setCounty(locString);
		address.setAddress(addString);
		address.setPhone(phoneString);
		address.setCountycode(countycode);
		AddressDao.getInstance().editAddress(this,
				address.getUseraddressid(), nameSting, phoneString, locString,countycode,
				addString, toggle.isOn(), new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						// Only status 1 shows a toast, sets the result and finishes. The result
						// code is RESULT_CANCELED with the address in the "address" extra, so the
						// caller must read the data regardless of the code.
						if (data.getStatus() == 1) {
							ToastUtil.showShortToast(context, "保存成功");
							Intent intent = new Intent();
							intent.putExtra("address", address);
							setResult(RESULT_CANCELED, intent);
							finish();
						}
					}
				});
		
	}
	private OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel == wheel1) {
				// A new province reloads its cities. If it has none, the county list is emptied.
				// Otherwise the counties of its first city are loaded, and both lower wheels reset
				// to 0 so they match the new lists.
				city = countyDao.getCity(province.get(newValue).getCode());
				adapter2.setData(city);
				if(city.isEmpty()){
					county.clear();
					adapter3.setData(county);
				}else{
					county = countyDao.getCounty(city.get(0).getCode());
					adapter3.setData(county);
					wheel2.setCurrentItem(0);
					wheel3.setCurrentItem(0);
				}
			} else if (wheel == wheel2) {
				// A new city reloads its counties and resets the county wheel to the first entry.
				county = countyDao.getCounty(city.get(newValue).getCode());
				adapter3.setData(county);
				wheel3.setCurrentItem(0);
			}

		}
	};
}
