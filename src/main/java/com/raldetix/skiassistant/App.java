/*
 * Runs once when the app process starts and prepares the global state the screens read later. It
 * initializes the connection, preference and download-database helpers, then fills LocalData with
 * the device id, screen size, version info and a root flag. It also configures the global
 * ImageLoader and builds three static display-option sets. Screens such as ActivityDetailActivity
 * use those option sets when they call ImageLoader.displayImage.
 */
package com.raldetix.skiassistant;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.raldetix.skiassistant.util.ConnectionUtil;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.vipski.offine.db.DownloadDatabase;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class App extends Application {
	
	/**
	 * These stay null until initImageLoader runs in onCreate. Each set shows a single drawable
	 * while loading, for an empty URI and on failure. Each caches on disk only, not in memory.
	 */
	public static DisplayImageOptions bigoptions,smalloptions,headoptions;

	@Override
	public void onCreate() {
		super.onCreate();
		// Turns off the analytics agent's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);

		ConnectionUtil.getInstance().init(this);
		PreferenceUtil.getInstance().init(this);
		DownloadDatabase.init(this);
		initData();
		getVersion();
		initImageLoader();
		// Stores the result of the su-binary probe for the rest of the app.
		LocalData.isRoot=isRoot();
	}
	
	private void initData(){
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		LocalData.imei=telephonyManager.getDeviceId();
		LocalData.screenWidth=ScreenUtil.getScreenWidth(this);
		LocalData.screenHeight=ScreenUtil.getScreenHeight(this);
	}
	
	/**
	 * If the package lookup throws, versionCode and versionName keep their defaults of 0 and null.
	 */
	private void getVersion(){
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			LocalData.versionCode=info.versionCode;
			LocalData.versionName=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks the five directories in order and stops at the first one that holds a file named su.
	 * Each miss sets the flag to false, so if none is found the result is false. An exception also
	 * gives false. Example: if only /sbin/su exists, the first three misses set false, and the
	 * fourth path sets true and breaks.
	 */
	private boolean isRoot(){
		boolean isroot=true;
		String[] kSuSearchPaths = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		try{
			for(int i=0;i<kSuSearchPaths.length;i++){
				File su = new File(kSuSearchPaths[i] + "su");
				if (su != null&&su.exists()) {
					isroot=true;
					break;
				}else{
					isroot=false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			isroot=false;
		}
		return isroot;
	}
	
	
	private void initImageLoader(){
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/cache");
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		// Images decoded for the memory cache are limited to 480x800.
		config.memoryCacheExtraOptions(480, 800); 
		config.threadPoolSize(3); 
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// Keeps at most one decoded size per image URI in memory.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.memoryCacheSize(5 * 1024 * 1024);
		config.diskCacheSize(50 * 1024 * 1024);
		config.diskCacheFileCount(100);
		try {
			// Builds a 50 MB, 100-file LRU disk cache in the app's own cache directory. If the
			// constructor throws IOException, this call is skipped and the builder keeps only the
			// size, count and name settings above.
			config.diskCache(new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With LIFO order, the most recently requested image loads first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// Must run before any displayImage call, which is why it happens in Application.onCreate.
		ImageLoader.getInstance().init(config.build());
		
		bigoptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_icon_big)
		.showImageForEmptyUri(R.drawable.img_icon_big).showImageOnFail(R.drawable.img_icon_big)
		.cacheInMemory(false).cacheOnDisk(true).build();
		smalloptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_icon_small)
		.showImageForEmptyUri(R.drawable.img_icon_small).showImageOnFail(R.drawable.img_icon_small)
		.cacheInMemory(false).cacheOnDisk(true).build();
		headoptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.login_img_icon)
		.showImageForEmptyUri(R.drawable.login_img_icon).showImageOnFail(R.drawable.login_img_icon)
		.cacheInMemory(false).cacheOnDisk(true).build();
	}
}
