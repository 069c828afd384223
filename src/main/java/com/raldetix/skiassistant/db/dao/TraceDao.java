/*
 * Reads and writes the two freeski.db tables through one SkiSqlite helper. saveData stores a
 * session summary, and saveLocationData stores its points under the same formatted start time.
 * getLocationData, getData, getTrace and getDaysInMonth read them back, and getdistanceSum totals
 * distance per month. checkState and alterState mark which summary rows have state 0 and set it to
 * true. Each method fetches the database from the helper itself; some close it afterwards and some
 * leave it open. Both save methods must receive the same startTime in milliseconds, because the
 * formatted start time is the key that joins the tables.
 */
package com.raldetix.skiassistant.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps.model.LatLng;
import com.raldetix.skiassistant.db.SkiSqlite;
import com.raldetix.skiassistant.entity.MonthandSumdistance;
import com.raldetix.skiassistant.entity.Trace;
import com.raldetix.skiassistant.util.XuejiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 *
 */
public class TraceDao {

	/**
	 * Created once per DAO. Every method obtains its database connection through this helper
	 * rather than holding one.
	 */
	private SkiSqlite openhelper;

	public TraceDao(Context context) {
		openhelper = new SkiSqlite(context);
	}

	/**
	 * 插入数据 
	 */
	public int saveData(float max, double totalkilometers, long pauseTime, long startTime, int turnNumber,
			int fluctuateTime, double elemin, double elemax) {
		// Returns 0 when the block completes and 1 when an exception is thrown inside it.
		SQLiteDatabase db = openhelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("starttime", XuejiUtils.formatDateAndTime(startTime));
			// The end time is the moment of saving, not a value passed in by the caller.
			values.put("endtime", XuejiUtils.formatDateAndTime(System.currentTimeMillis()));
			values.put("maxspeed", max);
			values.put("distance", totalkilometers);
			// The duration column receives pauseTime formatted as text.
			values.put("duration", XuejiUtils.formatTime(pauseTime));
			// turnNumber is stored in the maxdegree column.
			values.put("maxdegree", turnNumber);
			values.put("fluctuatecount", fluctuateTime);
			// Altitudes are rounded to whole numbers, for example 1523.5 becomes 1524 and -0.5
			// becomes 0.
			values.put("maxaltitude", (int) Math.round(elemax));
			values.put("minaltitude", (int) Math.round(elemin));
			// location and state are not set, so location stays null and state takes its column
			// default.
			db.insert("UserTrace", null, values); // 执行插入操作
			db.setTransactionSuccessful();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; otherwise the
			// insert is rolled back.
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 将定位数据加入数据库
	 * @param list  数据列表
	 * @param startTime 数据对应的标识，该项为日期
	 */
	public void saveLocationData(List<LatLng> list, long startTime) {
		// There is no transaction here, so each point is committed on its own, and an exception
		// partway through keeps the points already inserted.
		SQLiteDatabase db = openhelper.getWritableDatabase();
		try {
			if (list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					LatLng p = list.get(i);
					ContentValues values = new ContentValues();
					values.put("longitude", p.longitude);
					values.put("latitude", p.latitude);
					// Every point gets the same formatted start time, which getLocationData and
					// deleteTrace match exactly.
					values.put("starttime", XuejiUtils.formatDateAndTime(startTime));
					db.insert("UserTraceCoordinate", null, values); // 执行插入操作
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * @MethodName:getLocationData
	 * @param time
	 *            描述：跟据时间查找地点信息
	 */
	public List<LatLng> getLocationData(String time) {
		SQLiteDatabase db = openhelper.getReadableDatabase();
		Cursor cursor = null;
		List<LatLng> list = new ArrayList<LatLng>();
		try {

			// time must equal the stored string character for character; there is no range or
			// prefix matching.
			cursor = db.rawQuery("SELECT longitude,latitude FROM UserTraceCoordinate WHERE starttime = ?",
					new String[] { time });

			while (cursor.moveToNext()) {
				double dl = cursor.getDouble(0);
				double db1 = cursor.getDouble(1);
				// LatLng takes latitude first, and the query selects longitude at index 0 and
				// latitude at index 1, which is why the arguments appear swapped.
				LatLng p = new LatLng(db1, dl);
				list.add(p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		// Returns an empty list when nothing matches or the query fails.
		return list;
	}
	
	/**
	 * 获取所有数据的方法
	 * @MethodName:getData
	 * @return
	 */
	public List<Trace> getData() {
		SQLiteDatabase db = openhelper.getReadableDatabase();
		Cursor cursor = null;
		List<Trace> list = new ArrayList<Trace>();
		try {
			// Newest sessions come first, by comparing the endtime text.
			cursor = db.rawQuery("select * from UserTrace order by endtime desc", null);

			while (cursor.moveToNext()) {
				Trace trace = new Trace();
				// Columns are looked up by name, and id and state are not copied into Trace.
				String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
				trace.setStarttime(starttime);

				String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
				trace.setEndtime(endtime);

				double maxspeed = cursor.getDouble(cursor.getColumnIndex("maxspeed"));
				trace.setMaxspeed(maxspeed);

				double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				trace.setDistance(distance);

				String duration = cursor.getString(cursor.getColumnIndex("duration"));
				trace.setDuration(duration);

				int maxdegree = cursor.getInt(cursor.getColumnIndex("maxdegree"));
				trace.setMaxdegree(maxdegree);

				int fluctuatecount = cursor.getInt(cursor.getColumnIndex("fluctuatecount"));
				trace.setFluctuatecount(fluctuatecount);

				String location = cursor.getString(cursor.getColumnIndex("location"));
				trace.setLocation(location);

				int maxaltitude = cursor.getInt(cursor.getColumnIndex("maxaltitude"));
				trace.setMaxaltitude(maxaltitude);

				int minaltitude = cursor.getInt(cursor.getColumnIndex("minaltitude"));
				trace.setMinaltitude(minaltitude);

				list.add(trace);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return list;

	}

	/**
	 * 统计数据
	 * 
	 * @return
	 */
	public List<MonthandSumdistance> getdistanceSum() {
		// Unlike getData, this method leaves the connection open afterwards.
		SQLiteDatabase db = openhelper.getReadableDatabase();
		List<MonthandSumdistance> list = new ArrayList<MonthandSumdistance>();
		Cursor cursor = null;
		try {

			// Groups by the first seven characters of endtime, so all rows that share that prefix
			// are summed into one row, with the largest prefix first.
			cursor = db.rawQuery(
					"SELECT SUBSTR(endtime,1,7),SUM(distance) FROM UserTrace GROUP BY SUBSTR(endtime,1,7) ORDER BY SUBSTR(endtime,1,7) DESC",
					null);
			while (cursor.moveToNext()) {
				MonthandSumdistance ms = new MonthandSumdistance();
				// Column 0 is the seven-character prefix, stored in the endtime field of the
				// result.
				String endtime = cursor.getString(0);
				ms.setEndtime(endtime);
				double sumdis = cursor.getDouble(1);
				ms.setDistance(sumdis);
				list.add(ms);
			}
			
			System.out.println("数据读完了！");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;

	}

	/**
	 * 查看state字段状态
	 * @return
	 */
	public List<Integer> checkState() {
		SQLiteDatabase db = openhelper.getReadableDatabase();
		List<Integer> list = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Reads every row and filters in Java; only rows whose state reads as 0 have their id
			// collected.
			cursor = db.rawQuery("SELECT id,state FROM UserTrace", null);
			while (cursor.moveToNext()) {
				int state = cursor.getInt(1);
				if (state == 0) {
					int id = cursor.getInt(0);
					list.add(id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 将state置1
	 */
	public void alterState(int i) {
		SQLiteDatabase db = openhelper.getWritableDatabase();
		try {
			ContentValues valuse = new ContentValues();
			// The boolean true is stored as 1, so after this update checkState no longer returns
			// the id.
			valuse.put("state", true);
			// id is the primary key, so at most one row changes, and an unknown id changes nothing
			// without raising an error.
			db.update("UserTrace", valuse, "id=?", new String[] { String.valueOf(i) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据id获取轨迹
	 * @param id
	 * @return
	 */
	public List<Trace> getTrace(int id) {
		SQLiteDatabase db = openhelper.getReadableDatabase();
		List<Trace> list = new ArrayList<Trace>();
		Cursor cursor = null;
		try {
			// Because id is the primary key, the list holds zero or one Trace.
			cursor = db.rawQuery("SELECT * FROM UserTrace WHERE id=?", new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				Trace trace = new Trace();
				String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
				trace.setStarttime(starttime);

				String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
				trace.setEndtime(endtime);

				double maxspeed = cursor.getDouble(cursor.getColumnIndex("maxspeed"));
				trace.setMaxspeed(maxspeed);

				double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				trace.setDistance(distance);

				String duration = cursor.getString(cursor.getColumnIndex("duration"));
				trace.setDuration(duration);

				int maxdegree = cursor.getInt(cursor.getColumnIndex("maxdegree"));
				trace.setMaxdegree(maxdegree);

				int fluctuatecount = cursor.getInt(cursor.getColumnIndex("fluctuatecount"));
				trace.setFluctuatecount(fluctuatecount);

				String location = cursor.getString(cursor.getColumnIndex("location"));
				trace.setLocation(location);

				int maxaltitude = cursor.getInt(cursor.getColumnIndex("maxaltitude"));
				trace.setMaxaltitude(maxaltitude);

				int minaltitude = cursor.getInt(cursor.getColumnIndex("minaltitude"));
				trace.setMinaltitude(minaltitude);

				list.add(trace);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取对应的某个月的所有滑雪轨迹
	 * @param monthly
	 * @return
	 */
	public List<Trace> getDaysInMonth(String monthly){

		SQLiteDatabase db = openhelper.getReadableDatabase();
		Cursor cursor = null;
		List<Trace> dayslist = new ArrayList<Trace>();
		try {
			// monthly is a LIKE pattern rather than an exact value, so % and _ act as wildcards,
			// and ASCII letters match regardless of case. Rows that fall on the same day are
			// returned in no set order.
			cursor = db.rawQuery("SELECT * FROM UserTrace WHERE SUBSTR(endtime,1,7) LIKE ? ORDER BY DATE(endtime) DESC ",new String[] { monthly });
			while (cursor.moveToNext()) {
				Trace trace = new Trace();
				String starttime = cursor.getString(cursor.getColumnIndex("starttime"));
				trace.setStarttime(starttime);

				String endtime = cursor.getString(cursor.getColumnIndex("endtime"));
				trace.setEndtime(endtime);

				double maxspeed = cursor.getDouble(cursor.getColumnIndex("maxspeed"));
				trace.setMaxspeed(maxspeed);

				double distance1 = cursor.getDouble(cursor.getColumnIndex("distance"));
				trace.setDistance(distance1);

				String duration = cursor.getString(cursor.getColumnIndex("duration"));
				trace.setDuration(duration);

				int maxdegree = cursor.getInt(cursor.getColumnIndex("maxdegree"));
				trace.setMaxdegree(maxdegree);

				int fluctuatecount = cursor.getInt(cursor.getColumnIndex("fluctuatecount"));
				trace.setFluctuatecount(fluctuatecount);

				String location = cursor.getString(cursor.getColumnIndex("location"));
				trace.setLocation(location);

				int maxaltitude = cursor.getInt(cursor.getColumnIndex("maxaltitude"));
				trace.setMaxaltitude(maxaltitude);

				int minaltitude = cursor.getInt(cursor.getColumnIndex("minaltitude"));
				trace.setMinaltitude(minaltitude);

				dayslist.add(trace);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return dayslist;
	}
	
	/**
	 * 删除一条数据
	 * @param tr
	 */
	public boolean deleteTrace(Trace tr){
		boolean result = true;
		SQLiteDatabase db = openhelper.getWritableDatabase();
		
		try{
			// Deletes every summary and every point that share this start time. The two deletes
			// run outside a transaction.
			db.delete("UserTrace", "starttime=?", new String[]{tr.getStarttime()});
			db.delete("UserTraceCoordinate", "starttime=?", new String[]{tr.getStarttime()});
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		// Stays true when no row matched, since the number of rows deleted is not checked.
		return result;
	}

}
