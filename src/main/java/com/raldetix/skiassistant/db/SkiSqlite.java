/*
 * Owns freeski.db, version 1, and creates two tables on first open. UserTrace holds one summary
 * row per recorded session. UserTraceCoordinate holds that session's points, linked to it only by
 * an equal starttime value, not by a foreign key. Upgrades do nothing.
 */
package com.raldetix.skiassistant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户轨迹数据  数据库
 *
 */
public class SkiSqlite extends SQLiteOpenHelper {

	public SkiSqlite(Context context) {
		super(context, "freeski.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite ignores the size arguments in type names such as DOUBLE(6,2), so these columns
		// neither round nor limit the values stored.
		db.execSQL("CREATE TABLE UserTrace (id INTEGER PRIMARY KEY AUTOINCREMENT, starttime DATETIME, endtime DATETIME, maxspeed DOUBLE(6,2),distance DOUBLE(6,2), duration VARCHAR(20),maxdegree INTEGER,fluctuatecount INTEGER,location varchar(50), maxaltitude INTEGER, minaltitude INTEGER, state BOOLEAN DEFAULT FALSE)");
		// starttime holds the same formatted text as UserTrace.starttime and is the only link
		// between a point and its session.
		db.execSQL("CREATE TABLE UserTraceCoordinate(id INTEGER PRIMARY KEY AUTOINCREMENT, longitude DOUBLE,latitude DOUBLE,starttime DATETIME)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
