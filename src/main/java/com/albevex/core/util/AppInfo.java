package com.albevex.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * Facts about the installed app: package, version, build type and store.
 */
public final class AppInfo {

	public static Context mApplicationContext;

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * The package the app's classes are named under, e.g. "and.p2l" for "and.p2l.lib.ui.X".
	 */
	public static String getBasePackage(Context context) {
		return context.getPackageName();
	}

	public static int getVersionCode(Context context) {
		return getVersionCode(context, context.getPackageName());
	}

	/**
	 * The installed version code of a package, or 0 when it is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isDebugBuild(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * True on the store's automated test devices, which mark themselves with this system setting.
	 */
	public static boolean isTestDevice(Context context) {
		return "true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
	}

	public static boolean isAlternateStore(Context context) {
		return StoreLauncher.storeName != null && !StoreLauncher.isStoreNamed("androidMarket");
	}

	/**
	 * The rating prompt offers "No, Thanks" besides rating now and later.
	 */
	public static boolean isNeverOptionEnabled(Context context) {
		return true;
	}

	private AppInfo() {
	}
}
