/*
 * Places a prebuilt county.db from the assets at a fixed path under the data directory and opens
 * it from there. The static path is shared by both public methods. copyDB should run before
 * openDb, because openDb uses openOrCreateDatabase and would otherwise create an empty database at
 * that path. A failed copy removes the partial file, so a later call tries the copy again.
 */
package com.raldetix.skiassistant.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：数据库操作工具 
 *
 */
public class DBUtil {
	
	//Environment.getDataDirectory() = /data
	private static String path = "/data"
			+Environment.getDataDirectory().getAbsolutePath()
			+"/com.raldetix.skiassistant/county.db"; //数据库所在路径
	
	
	/**
	 * 复制数据库至path路径下
	 * @param context
	 */
	public static void copyDB(Context context){
		// Resolves to /data/data/com.raldetix.skiassistant/county.db. The asset is copied only when
		// that file is absent, so an existing file is never replaced.
		File file = new File(path);
		boolean isExist = file.exists();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if(!isExist){
				// The empty file is created before copying, so the catch block below has a file to
				// remove if the copy fails.
				file.createNewFile();
				is = context.getAssets().open("county.db");
				BufferedInputStream bis = new BufferedInputStream(is);
				fos = new FileOutputStream(path);
				// Copies in 20480-byte chunks; the last read may return fewer bytes, and only
				// count bytes are written each time.
				byte chat[] = new byte[20480];
				int count;
				while((count = bis.read(chat)) != -1){
					
					fos.write(chat, 0, count);
				}
				fos.flush();
				// The streams are also passed to closeQuietly in the finally block, which covers
				// the path where an exception skips these calls.
				fos.close();
				is.close();
			}
			
			
		} catch (IOException e) {
			e.printStackTrace();
			// Removing the partial file makes the existence check fail on the next call, so the
			// copy starts over.
			file.delete();
		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}
	}
	
	/**
	 * Does nothing for null and swallows IOException, so cleanup in finally cannot replace an
	 * earlier exception.
	 */
	private static void closeQuietly(Closeable c){
		if(c != null){
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
	
	
	public static SQLiteDatabase openDb(){
		
		// Opens the database read-write with the default cursor factory; the caller holds the
		// returned connection and is responsible for closing it.
		SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null);
		return sqLiteDatabase;	
		
	}
	

	
}
