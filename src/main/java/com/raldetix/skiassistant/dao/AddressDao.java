/*
 * Lists, saves and deletes the user's delivery addresses through LoadDataUtil. The list is a GET
 * with no parameters, while edit and delete are POSTs keyed by useraddressid.
 * SelectAddressActivity reads the list reply as JsonData and takes its list of Address when the
 * status is 1.
 */
package com.raldetix.skiassistant.dao;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.raldetix.skiassistant.config.AppConfig;
import com.raldetix.skiassistant.util.LoadDataUtil;
import com.raldetix.skiassistant.util.ResponseHandler;

/**
 * 收货地址
 */
public class AddressDao {

	private static AddressDao instance = new AddressDao();

	private AddressDao() {
	}

	public static AddressDao getInstance() {
		return instance;
	}

	public void getAddressList(Context context, ResponseHandler handler) {
		LoadDataUtil.getInstance().get(context, AppConfig.SERVER_URL + "address/list", null, false, handler);
	}

	/** useraddressid 为 0 时新增 */
	public void editAddress(Context context, int useraddressid, String name, String phone, String county,
			String countycode, String address, boolean isdefault, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("useraddressid", useraddressid);
		params.put("name", name);
		params.put("phone", phone);
		params.put("county", county);
		params.put("countycode", countycode);
		params.put("address", address);
		// The flag is sent as the text "true" or "false".
		params.put("isdefault", String.valueOf(isdefault));
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "address/edit", params, true, handler);
	}

	public void deleteAddress(Context context, int useraddressid, ResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The same id field that edit uses picks the address to delete.
		params.put("useraddressid", useraddressid);
		LoadDataUtil.getInstance().post(context, AppConfig.SERVER_URL + "address/delete", params, true, handler);
	}
}
