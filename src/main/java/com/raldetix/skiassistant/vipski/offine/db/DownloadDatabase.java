/*
 * Stores one row per offline video in the SQLite table "download", keyed by download url, and maps
 * rows to DownLoadInfo. init builds the single instance from the application context; getInstance
 * returns null until then. A row is inserted once, its size, progress and finished flag are
 * updated by url as the download proceeds, and delete removes it.
 */
package com.raldetix.skiassistant.vipski.offine.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raldetix.skiassistant.vipski.offine.m.DownLoadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线视频的下载记录（一个视频地址一行）。init 须在 App 启动时调用。
 */
public class DownloadDatabase extends SQLiteOpenHelper {

	private static final String TABLE = "download";
	private static DownloadDatabase instance;

	/**
	 * Version 1 of "offine.db"; onUpgrade does nothing, so raising the version leaves the table
	 * unchanged.
	 */
	private DownloadDatabase(Context context) {
		super(context, "offine.db", null, 1);
	}

	public static void init(Context context) {
		// Uses the application context, so the helper holds no reference to a screen.
		instance = new DownloadDatabase(context.getApplicationContext());
	}

	public static DownloadDatabase getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The url is the primary key, so each video has at most one row.
		db.execSQL("CREATE TABLE " + TABLE + " (" + DownLoadInfo.KEY_DOWNLOAD_URL + " TEXT PRIMARY KEY, "
				+ DownLoadInfo.KEY_ID + " INTEGER, " + DownLoadInfo.KEY_TITLE + " TEXT, " + DownLoadInfo.KEY_THUMBNAIL + " TEXT, "
				+ DownLoadInfo.KEY_PATH + " TEXT, " + DownLoadInfo.KEY_DURATION + " TEXT, " + DownLoadInfo.KEY_DOWNLOAD_PER_SIZE + " TEXT, "
				+ DownLoadInfo.KEY_PROGRESS + " INTEGER, " + DownLoadInfo.KEY_FILE_SIZE + " INTEGER, "
				+ DownLoadInfo.KEY_IS_FINISHED + " INTEGER, " + DownLoadInfo.KEY_CREATE_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean hasDownload(String url) {
		return findByUrl(url) != null;
	}

	public void insert(DownLoadInfo info) {
		ContentValues values = new ContentValues();
		values.put(DownLoadInfo.KEY_DOWNLOAD_URL, info.getDownloadurl());
		values.put(DownLoadInfo.KEY_ID, info.getId());
		values.put(DownLoadInfo.KEY_TITLE, info.getTitle());
		values.put(DownLoadInfo.KEY_THUMBNAIL, info.getThumbnail());
		values.put(DownLoadInfo.KEY_PATH, info.getPath());
		values.put(DownLoadInfo.KEY_DURATION, info.getDuration());
		values.put(DownLoadInfo.KEY_DOWNLOAD_PER_SIZE, info.getDownloadPerSize());
		values.put(DownLoadInfo.KEY_PROGRESS, info.getProgress());
		values.put(DownLoadInfo.KEY_FILE_SIZE, info.getFileSize());
		values.put(DownLoadInfo.KEY_IS_FINISHED, info.isFinished() ? 1 : 0);
		// The creation time is always the current time, whatever the info holds, and it sets the
		// order used by query.
		values.put(DownLoadInfo.KEY_CREATE_TIME, System.currentTimeMillis());
		// SQLiteDatabase.insert returns -1 instead of throwing when the url already has a row, and
		// the old row stays unchanged.
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void updateFileSize(String url, long fileSize) {
		ContentValues values = new ContentValues();
		values.put(DownLoadInfo.KEY_FILE_SIZE, fileSize);
		update(url, values);
	}

	public void updateProgress(String url, int progress, String downloadPerSize) {
		ContentValues values = new ContentValues();
		values.put(DownLoadInfo.KEY_PROGRESS, progress);
		values.put(DownLoadInfo.KEY_DOWNLOAD_PER_SIZE, downloadPerSize);
		update(url, values);
	}

	public void updateFinished(String url, boolean finished) {
		ContentValues values = new ContentValues();
		values.put(DownLoadInfo.KEY_IS_FINISHED, finished ? 1 : 0);
		// Marking finished forces progress to 100; unmarking keeps the stored progress.
		if (finished) {
			values.put(DownLoadInfo.KEY_PROGRESS, 100);
		}
		update(url, values);
	}

	private void update(String url, ContentValues values) {
		// A url with no row updates nothing, without any error.
		getWritableDatabase().update(TABLE, values, DownLoadInfo.KEY_DOWNLOAD_URL + " = ?", new String[]{url});
	}

	public void delete(String url) {
		getWritableDatabase().delete(TABLE, DownLoadInfo.KEY_DOWNLOAD_URL + " = ?", new String[]{url});
	}

	public DownLoadInfo findByUrl(String url) {
		List<DownLoadInfo> list = query(DownLoadInfo.KEY_DOWNLOAD_URL + " = ?", new String[]{url});
		// Because of the primary key, at most one row can match.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 全部记录：未完成的在前，各自按加入时间排序 */
	public List<DownLoadInfo> findAll() {
		return query(null, null);
	}

	private List<DownLoadInfo> query(String where, String[] args) {
		List<DownLoadInfo> list = new ArrayList<>();
		Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null,
				DownLoadInfo.KEY_IS_FINISHED + ", " + DownLoadInfo.KEY_CREATE_TIME);
		while (c.moveToNext()) {
			DownLoadInfo info = new DownLoadInfo();
			info.setDownloadurl(c.getString(c.getColumnIndex(DownLoadInfo.KEY_DOWNLOAD_URL)));
			info.setId(c.getInt(c.getColumnIndex(DownLoadInfo.KEY_ID)));
			info.setTitle(c.getString(c.getColumnIndex(DownLoadInfo.KEY_TITLE)));
			info.setThumbnail(c.getString(c.getColumnIndex(DownLoadInfo.KEY_THUMBNAIL)));
			info.setPath(c.getString(c.getColumnIndex(DownLoadInfo.KEY_PATH)));
			info.setDuration(c.getString(c.getColumnIndex(DownLoadInfo.KEY_DURATION)));
			info.setDownloadPerSize(c.getString(c.getColumnIndex(DownLoadInfo.KEY_DOWNLOAD_PER_SIZE)));
			info.setProgress(c.getInt(c.getColumnIndex(DownLoadInfo.KEY_PROGRESS)));
			info.setFileSize(c.getLong(c.getColumnIndex(DownLoadInfo.KEY_FILE_SIZE)));
			info.setIsFinished(c.getInt(c.getColumnIndex(DownLoadInfo.KEY_IS_FINISHED)) == 1);
			// Status is rebuilt from the flag alone, so every unfinished row comes back idle.
			info.setStatus(info.isFinished() ? DownLoadInfo.STATUS_FINISHED : DownLoadInfo.STATUS_IDLE);
			list.add(info);
		}
		c.close();
		return list;
	}
}
