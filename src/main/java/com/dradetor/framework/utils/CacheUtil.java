/*
 * Works out the external-storage paths for picture and app-update caches once, at class load. init
 * creates those folders and deletes the files in the app's internal files folder whose names start
 * with PIC_START.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtil {
	private static String sPicCachePath;
	private static String sAppUpdateCachePath;

	public static final String STORAGE_ROOT_PATH = "dradetor";
	public static final String STORAGE_PIC_PATH = STORAGE_ROOT_PATH + "/pic";
	public static final String STORAGE_APP_UPDATE_PATH = STORAGE_ROOT_PATH + "/app/update/";
	/**
	 * web缓存
	 */
	public static final String WEB_CACHE = "web_cache";
	/**
	 * 图片缓存前缀
	 */
	public static final String PIC_START = "pic_cache_";

	static {
		// Computed only once, so a storage root that changes later while the app runs is not
		// picked up.
		sPicCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + STORAGE_PIC_PATH;
		sAppUpdateCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ STORAGE_APP_UPDATE_PATH;
	}

	public static final String getPicCachePath() {
		return sPicCachePath;
	}

	public static final String getAppUpdateCachePath() {
		return sAppUpdateCachePath;
	}

	/**
	 * 判断是否有 SD卡
	 */
	public static boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a card mounted read-only reports a different state and gives
		// false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 创建缓存文件夹和清理缓存 
	 * @param appContext application context
	 */
	public static final void init(Context appContext) {
		// mkdirs also creates the missing parent folders, such as the "dradetor" root.
		if (sPicCachePath != null) {
			File picCacheDir = new File(sPicCachePath);
			if (picCacheDir != null && !picCacheDir.exists()) {
				picCacheDir.mkdirs();
			}
		}

		if (sAppUpdateCachePath != null) {
			File appUpdateCacheDir = new File(sAppUpdateCachePath);
			if (appUpdateCacheDir != null && !appUpdateCacheDir.exists()) {
				appUpdateCacheDir.mkdirs();
			}
		}

		// clear old data
		File dir = appContext.getFilesDir();
		if (dir == null || !dir.exists()) {
			return;
		}
		// Only the top level of the files folder is scanned, and subfolders are not entered. A
		// delete that fails is ignored.
		File[] fileList = dir.listFiles();
		if (fileList != null) {
			for (File temp : fileList) {
				if (temp.getName().startsWith(PIC_START)) {

					temp.delete();
				}
			}
		}
	}


}
