/*
 * Reads per-app values for the running package: string and int entries from the manifest meta-data
 * bundle, the version name and code from the package info, a channel string from up to three
 * sources, and the screen size in pixels. Every method is static and keeps no state. A null
 * Context, and in the package methods a null PackageManager, returns a fixed fallback.
 * NameNotFoundException is printed and replaced by a second fallback, which for getApkId (-1) and
 * getVersionCode (0) differs from their null-guard values (0 and 10000).
 */
package com.privera.assistant.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.leon.channel.helper.ChannelReaderUtil;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

public class AppInfoUtil {

	public static String getUmengAppKey(Context context) {
		if (context == null)
			return "YOUR_UMENG_APPKEY";

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null)
			return "YOUR_UMENG_APPKEY";

		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString returns null when the key is absent, so callers can receive null
			// here as well as the fallback strings.
			return appInfo.metaData.getString("UMENG_APPKEY");

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Reached only when the package lookup throws; the null guards above return a different
		// fixed string.
		return "";
	}
	public static String getBuglyAppId(Context context) {
		if (context == null)
			return "YOUR_BUGLY_APPID";

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null)
			return "YOUR_BUGLY_APPID";

		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("BUGLY_APPID");

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Same split as getUmengAppKey: a fixed string for a null Context or PackageManager, an
		// empty string when the lookup fails.
		return "";
	}
	
	/**
	 * Sources are tried in order: ChannelReaderUtil.getChannel if it returns a non-empty value, then detailInfo.getChannel() if
	 * detailInfo is non-null, then UMENG_CHANNEL meta-data. The two null fallbacks return
	 * different values.
	 */
	public static String getChannel(Context context) {
		if (context == null)
			return "tiktok11";

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null)
			return "tiktok22";

		String channel = ChannelReaderUtil.getChannel(context);
		if (channel != null && !channel.equals("")) {
			return channel;
		}
		
		ChannelInfo detailInfo = WalleChannelReader.getChannelInfo(context);
		// A non-null ChannelInfo ends the search even when its channel is null or empty, so the
		// meta-data step is then skipped.
		if(detailInfo != null){
			return detailInfo.getChannel();
		}

		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String ch = appInfo.metaData.getString("UMENG_CHANNEL");
			// A numeric manifest value makes getString return null, so the value is read again as
			// an int; if the key is missing entirely, getInt gives 0 and the result is "0".
			if (ch == null)
				ch = String.valueOf(appInfo.metaData.getInt("UMENG_CHANNEL"));
			return ch;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return "";
	}

	public static Integer getApkId(Context context) {
		if (context == null)
			return 0;

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null)
			return 0;

		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing APK_ID yields 0, the same value as the null guards, so 0 cannot tell the
			// two cases apart.
			return appInfo.metaData.getInt("APK_ID", 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return -1;
	}

	public static String getVersionName(Context context) {
		if (context == null)
			return "1.1.99";

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null)
			return "1.1.99";

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context
					.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return "";
	}

	public static Integer getVersionCode(Context context) {
		// v starts at the fallback that both null guards return.
		int v = 10000;
		if (context == null)
			return v;

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null)
			return v;

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context
					.getPackageName(), 0);

			v = packageInfo.versionCode;
			return v;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// A failed lookup returns 0, not the 10000 used for a null Context.
		return 0;
	}

	public static int getScreenWidth(Context context) {
		if (context == null)
			return 0;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place; only the Context is checked, not the WindowManager.
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		if (context == null)
			return 0;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

}
