package com.pelvalio.running.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class DbUtil {

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException when the column is missing. The
     * helpers below behave the same way.
     */
    public static String getString(Cursor c, String columnName) {
        return c.getString(c.getColumnIndexOrThrow(columnName));
    }

    public static double getDouble(Cursor c, String columnName) {
        return c.getDouble(c.getColumnIndexOrThrow(columnName));
    }

    public static long getLong(Cursor c, String columnName) {
        return c.getLong(c.getColumnIndexOrThrow(columnName));
    }

    public static int getInt(Cursor c, String columnName) {
        return c.getInt(c.getColumnIndexOrThrow(columnName));
    }

    /**
     * Only the stored value 1 reads as true; any other int reads as false.
     */
    public static boolean getBoolean(Cursor c, String columnName) {
        return c.getInt(c.getColumnIndexOrThrow(columnName)) == 1;
    }

    public static float getFloat(Cursor c, String columnName) {
        return c.getFloat(c.getColumnIndexOrThrow(columnName));
    }

    /** 
     * 将数据库文件拷贝到SD卡中
     * @param context 上下文
     * @return whether the copy was made
     */
    public static boolean copyDatabaseToSDcard(Context context){
        String dbPath="";
        //数据库路径
        File dbFile = context.getDatabasePath("Record.db");
		// Copies only if Record.db exists. Any existing record16.db at the external storage root
		// is overwritten.
		if (dbFile.exists()){
			dbPath=dbFile.getPath(); // 数据库路径
			
			String	exSDPath = Environment.getExternalStorageDirectory().getPath()+File.separator+"record16.db";
			return copyFile(dbPath, exSDPath);//拷贝数据库到SD卡
		}
		return false;
    }

    /**
     * 从SD卡拷贝数据库到data目录下
     * @param context 上下文
     * @return whether the copy was made
     */
    public static boolean copySDcardToDatabase(Context context){
        //数据库路径
		File dbFile = context.getDatabasePath("Record.db");
		
		String	exSDPath = Environment.getExternalStorageDirectory().getPath()+File.separator+"record16.db";
		
		// Overwrites Record.db with the external copy. Nothing happens if record16.db is absent.
		return copyFile(exSDPath,dbFile.getPath());
    }

	/**
	 * 复制单个文件  
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 * @return false when nothing or only part was copied
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		// An empty path or a missing source file makes this a no-op.
		if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) return false;

		File oldFile = new File(oldPath);
		File newFile = new File(newPath);

		if (!oldFile.exists())return false;

		// Any exception is caught and answered with false. Both streams close either way.
		try (FileInputStream in = new FileInputStream(oldFile);
			FileOutputStream out = new FileOutputStream(newFile)) {

			byte[] buffer=new byte[512];
			int byteRead;
			
			// read returns -1 only at the end of the file. A 0 return simply loops again.
			while ( (byteRead = in.read(buffer)) >= 0) {//文件结束返回-1
				out.write(buffer,0,byteRead);
			}
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

}
