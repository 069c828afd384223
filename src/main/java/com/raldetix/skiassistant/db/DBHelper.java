/*
 * Builds the county.db database, version 1, by running the SQL statements in the county.sql asset
 * the first time the database is created. read() decodes the asset as GBK text line by line and
 * gathers lines into a buffer. It executes the buffer whenever a line ends with a semicolon, so
 * one statement may span several lines. onUpgrade does nothing, so schema changes come only from a
 * fresh create.
 */
package com.raldetix.skiassistant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 由assets中的county.sql建立的数据库
 *
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Kept so that read() can reach the assets later, when SQLiteOpenHelper calls onCreate.
	 */
	private Context context;

	public DBHelper(Context context) {
		// Fixes the file name to county.db and the version to 1, with no cursor factory.
		this(context, "county.db", null, 1);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database has no version yet, inside its own
		// transaction.
		read(db);
	}

	/**
	 * Left empty, so raising the version number changes the stored version but runs no migration.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 读取sql文件并逐句执行
	 */
	private void read(SQLiteDatabase db) {
		BufferedReader buffer = null;
		try {
			// 获取assets目录下的SQL文件，并直接将读到的内容保存到buffer
			buffer = new BufferedReader(new InputStreamReader(context.getAssets().open("county.sql"), "GBK"));
			// Holds the statement being built; lines are appended with no separator between them.
			StringBuffer sb = new StringBuffer();
			String strLine = null;
			while ((strLine = buffer.readLine()) != null) {
				sb.append(strLine);
				// 当读到行尾的是分号的时候，读出的一句话才可以执行
				if (strLine.trim().endsWith(";")) {
					System.out.println(sb.toString());
					// Only text ending in a semicolon reaches execSQL, so any text after the last
					// semicolon in the file is never executed.
					db.execSQL(sb.toString());
					// Starts an empty buffer so the next statement does not carry the one just
					// run.
					sb = new StringBuffer();
				}
			}
		} catch (Exception e) {
			// Any error stops the import and is rethrown, so the creation transaction rolls back
			// and the import runs again on the next open.
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			// Stays null when opening the asset failed, so there is nothing to close.
			if (buffer != null) {
				try {
					buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
