/*
 * Turns an image Uri into a readable local file path. A file Uri gives its path directly; any
 * other Uri is looked up in the MediaStore DATA column, and its content is copied into the app
 * cache when that gives no existing file. A null Uri or a failed copy returns null.
 */
package com.raldetix.skiassistant.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把图片的 Uri 变成本地文件路径：file 直接取路径，content 先查媒体库的 DATA 列，没有时把内容
 * 复制到缓存目录的文件里.
 */
public class UriParser {

	public static String parse(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// The column can hold null or a path to a file that is gone, so the file must
				// exist on disk before its path is returned.
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (Exception e) {
			// A failed query is not fatal; control falls through to the copy below.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(uri, context);
	}

	private static String copyToCache(Uri uri, Context context) {
		// Every call writes the same cache file, so a later pick overwrites the previous copy.
		File file = new File(context.getCacheDir(), "picked_image");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception ignored) {
			}
		}
	}
}
