/*
 * Reads facts about the installed app and the device for other code: version, package, app
 * variant, channel and a per-install random key. Most lookups go through the package manager of
 * FrameworkApp's context and fall back to a default value if the lookup throws. The app variant is
 * derived from the package name and then mapped to a terminal number. getChannelCode scans the
 * app's own APK for a marker entry, and getDynamicPassword pulls a 4-digit code out of message
 * text.
 */
package com.dradetor.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dradetor.framework.FrameworkApp;

import java.io.IOException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtil {
	public static final String PACKAGE_NAME_DRIVER = "com.dradetor.burro_driver";
	public static final String PACKAGE_NAME_CARGO = "com.dradetor.burro_cargo";
	public static final String PACKAGE_NAME_BROKER = "com.dradetor.broker";

	public enum AppType {
		Cargo, Driver, Broker
	}

	/**
	 * 应用版本号
	 */
	public static String getAppVersionCode() {
		// Falls back to "1" when the package lookup throws.
		int versionCode = 1;

		try {
			PackageInfo packageInfo = FrameworkApp.getAppContext().getPackageManager()
					.getPackageInfo(FrameworkApp.getAppContext().getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "" + versionCode;
	}

	/**
	 * 应用版本名
	 */
	public static String getAppVersionName() {
		String versionName = null;

		try {
			PackageInfo packageInfo = FrameworkApp.getAppContext().getPackageManager()
					.getPackageInfo(FrameworkApp.getAppContext().getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 应用包名
	 */
	public static String getAppPackageName() {
		String packageName = null;

		try {
			PackageInfo packageInfo = FrameworkApp.getAppContext().getPackageManager()
					.getPackageInfo(FrameworkApp.getAppContext().getPackageName(), 0);
			packageName = packageInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/**
	 * Compares the package name with the three known names; any other name gives null.
	 */
	public static AppType getCurrentAppType() {
		AppType currentAppType = null;
		String pkgName = AppUtil.getAppPackageName();
		if (PACKAGE_NAME_CARGO.equals(pkgName)) {
			currentAppType = AppType.Cargo;
		} else if (PACKAGE_NAME_DRIVER.equals(pkgName)) {
			currentAppType = AppType.Driver;
		} else if (PACKAGE_NAME_BROKER.equals(pkgName)) {
			currentAppType = AppType.Broker;
		}

		return currentAppType;
	}

	public static int getTerminal() {
		AppType appType = getCurrentAppType();
		// Driver gives 1, Cargo gives 2 and Broker gives 6.
		int terminal = 1;
		if (appType.equals(AppType.Driver)) {
			terminal = 1;
		} else if (appType.equals(AppType.Cargo)) {
			terminal = 2;
		} else if (appType.equals(AppType.Broker)) {
			terminal = 6;
		}
		return terminal;
	}

	/**
	 * 获取手机型号和android版本
	 */
	public static String getAppPhoneInfo() {
		String phone_info = Build.MODEL + "," + Build.VERSION.RELEASE;

		return phone_info;
	}

	/**
	 * 获取应用信息,用于统计
	 */
	public static String getAppAgentInfo() {
		String packageName = "Unknown";
		String versionName = "1.0";

		try {
			PackageInfo packageInfo = FrameworkApp.getAppContext().getPackageManager()
					.getPackageInfo(FrameworkApp.getAppContext().getPackageName(), 0);
			versionName = packageInfo.versionName;
			packageName = packageInfo.packageName;

			// Keeps what follows the last dot, then what follows the last underscore:
			// "com.dradetor.burro_driver" becomes "burro_driver" and then "driver", while
			// "com.dradetor.broker" becomes "broker".
			int last_dot = packageName.lastIndexOf(".");
			if (last_dot > 0) {
				packageName = packageName.substring(last_dot + 1, packageName.length());

				int last_line = packageName.lastIndexOf("_");
				if (last_line > 0) {
					packageName = packageName.substring(last_line + 1, packageName.length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Result has the form "MODEL,RELEASE/versionName/suffix", with "1.0" and "Unknown" used
		// when the lookup throws before they are set.
		return getAppPhoneInfo() + "/" + versionName + "/" + packageName;
	}

	public static String getAppChannel() {
		String appChannel = null;
		try {
			ApplicationInfo appInfo = FrameworkApp.getAppContext().getPackageManager()
					.getApplicationInfo(FrameworkApp.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
			// If the manifest has no meta-data, metaData is null; the resulting exception is
			// caught, and null is returned.
			appChannel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appChannel;
	}

	/**
	 * 获取短信验证码
	 */
	public static String getDynamicPassword(String str) {
		String dynamicPassword = "";

		Pattern continuousNumberPattern = Pattern.compile("[0-9]+");
		Matcher m = continuousNumberPattern.matcher(str);

		// Keeps the last run of exactly four digits: "code 1234, ref 5678" gives "5678", and a 5-
		// or 6-digit run is skipped, so text with no 4-digit run gives "".
		while (m.find()) {
			if (m.group().length() == 4) {
				dynamicPassword = m.group();
			}
		}

		return dynamicPassword;
	}
	
	public static String getGlobalKey() {
		PrefHelper prefHelper = PrefHelper.getInstance(FrameworkApp.getAppContext());
		String knbRandom = prefHelper.getString("global_key", null);

		// The key is created on first use, stored and reused, so it stays the same until the app's
		// preferences are cleared.
		if (TextUtils.isEmpty(knbRandom)) {
			// 生成随机秘钥
			knbRandom = Tool.getRandomStr(32);
			prefHelper.storePref("global_key", knbRandom);
		}

		return knbRandom;
	}
	
	/**
	 * 读取apk中META-INF/invitecode开头的渠道信息,返回第一个下划线之后的部分
	 */
	public static String getChannelCode(Context context) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String ret = "";
		ZipFile zipfile = null;
		try {
			// Reads the installed APK as a zip and takes the first entry whose path starts with
			// "META-INF/invitecode".
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("META-INF/invitecode")) {
					ret = entryName.replace("META-INF/", "");
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns everything after the first underscore: "META-INF/invitecode_ab_c" gives
		// "invitecode_ab_c" and then "ab_c". A name without an underscore, or no matching entry,
		// gives "".
		String[] split = ret.split("_");
		if (split == null || split.length < 2) {
			return "";
		}
		return ret.substring(split[0].length() + 1);
	}
}
