/*
 * Lists administrative regions from the local county table as one tree: each public method returns
 * the children of a single parent code, sorted by code, through the one query in getChildren.
 */
package com.raldetix.skiassistant.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldetix.skiassistant.db.DBHelper;
import com.raldetix.skiassistant.entity.County;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、县数据（county.db，由 assets 中的 county.sql 建立）
 */
public class CountyDao {

	private DBHelper helper;

	public CountyDao(Context context) {
		helper = new DBHelper(context);
	}

	/** 全部省份 */
	public List<County> getProvince() {
		// The top level is stored under parent code "0".
		return getChildren("0");
	}

	/** 某省的市 */
	public List<County> getCity(String code) {
		return getChildren(code);
	}

	/** 某市的县（区） */
	public List<County> getCounty(String code) {
		return getChildren(code);
	}

	/**
	 * Opens the database and a cursor on each call and closes both before returning, so no
	 * connection is kept between calls; a parent code with no rows yields an empty list.
	 */
	private List<County> getChildren(String parentcode) {
		List<County> list = new ArrayList<County>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT code, name FROM county WHERE parentcode = ? ORDER BY code",
				new String[] { parentcode });
		while (cursor.moveToNext()) {
			list.add(new County(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		db.close();
		return list;
	}
}
