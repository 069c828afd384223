package com.raldetix.skiassistant.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Objects kept in the app's private files by name, and the app's folder on the SD card.
 */
public class FileUtil {

	private static final String SD_DIR = "skiassistant";

	/** Serializes the object into the private file of that name; returns false when it fails. */
	public static boolean saveObject(Context context, String name, Object object) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/** The object saved under that name, or null when there is none. */
	public static Object getObject(Context context, String name) {
		File file = context.getFileStreamPath(name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** The app's temp folder on the SD card, made if needed; null when no SD card is mounted. */
	public static String getSdcardTmpDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), SD_DIR + "/tmp");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}

	/** Copies the file into the folder under its own name; the copy, or null when it fails. */
	public static File copyToDirectory(String path, String dir) {
		File source = new File(path);
		File copy = new File(dir, source.getName());
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return copy;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
			close(out);
		}
	}

	public static String addSlash(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/** Appends the text to the log file in the app's SD card folder. */
	public static void saveString(String text) {
		String dir = getSdcardTmpDir();
		if (dir == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "log.txt"), true);
			writer.write(text);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(writer);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
