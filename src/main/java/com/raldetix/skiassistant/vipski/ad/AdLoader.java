/*
 * Fetches the current launch ad on a background thread. It reads the server's ad JSON and
 * downloads the image named by result.imageurl into APP_DIR/ad.jpg, or deletes that file when no
 * image is named. Any failure is swallowed, leaving the file that was there before.
 */
package com.raldetix.skiassistant.vipski.ad;

import com.raldetix.skiassistant.config.AppConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * 启动广告：在后台取当前广告图，存为 APP_DIR/ad.jpg，下次启动时由 AdvertisementActivity 显示；
 * 当前没有广告时删除旧图。
 */
public class AdLoader {

	private static final AdLoader instance = new AdLoader();

	public static AdLoader getInstance() {
		return instance;
	}

	public void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File ad = new File(AppConfig.PathConfig.APP_DIR, "ad.jpg");
				try (Scanner scanner = new Scanner(new URL(AppConfig.SERVER_URL + "common/ad").openStream(), "UTF-8")) {
					JSONObject result = new JSONObject(scanner.useDelimiter("\\A").next()).optJSONObject("result");
					// A missing result and a missing imageurl both give "", which clears the old
					// ad.
					String url = result == null ? "" : result.optString("imageurl");
					if (url.isEmpty()) {
						ad.delete();
						return;
					}
					// The image is downloaded into a temporary file and renamed only after the
					// full copy, so a half-written image never sits in ad.jpg.
					File tmp = new File(AppConfig.PathConfig.APP_DIR, "ad.jpg.tmp");
					tmp.getParentFile().mkdirs();
					try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					}
					tmp.renameTo(ad);
				} catch (Exception e) {
					// 下次启动再取
				}
			}
		}).start();
	}
}
