/*
 * Holds the application context and notifier set by init, plus values read from the context. init
 * must run before any other method, since each one dereferences appContext or relies on density,
 * and init also hands the context to AppInfo. The label and icon id are cached under one lock
 * after the first read; the package name, metadata and resource strings are read fresh on each
 * call.
 */
package com.albevex.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppUtils {

	private static float density;
	public static Context appContext;
	public static AppNotifier notifier;
	
	private static Object lock = new Object();
	private static long cachedLongValue = -1;
	private static int cachedIntValue = -1;
	private static String cachedPackageName = null;
	private static int cachedIconRes = 0;
	private static String cachedAppLabel = null;

	
	/**
	 * Storing the context here and in AppInfo lets static helpers elsewhere reach resources
	 * without a context argument.
	 */
	public static void init(Context context, AppNotifier notifier) {
		AppUtils.appContext = context;
		AppInfo.mApplicationContext = context;

		// Density is read once here; dpToPx returns 0 for every input before init has run, because
		// the field then stays 0.
		density = AppUtils.appContext.getResources().getDisplayMetrics().density;

		AppUtils.notifier = notifier;
	}

	public static String getAppLabel() {
		synchronized (lock) {
			if (cachedAppLabel == null) {
				cachedAppLabel = appContext.getPackageManager()
						.getApplicationLabel(appContext.getApplicationInfo())
						.toString();
			}
		}

		return cachedAppLabel;

	}

	public static int getIconResId() {
		synchronized (lock) {
			// Zero counts as not yet cached, so an app whose icon id is 0 is re-read on every
			// call.
			if (cachedIconRes == 0) {
				cachedIconRes = appContext.getApplicationInfo().icon;
			}
		}

		return cachedIconRes;
	}

	public static Context getContext() {

		return appContext;
	}

	public static String getPackageName() {

		return appContext.getPackageName();
	}

	public static PackageManager getPackageManager() {
		return appContext.getPackageManager();
	}

	private static ApplicationInfo getApplicationInfo() {
		try {
			return appContext.getPackageManager().getApplicationInfo(
					appContext.getPackageName(), PackageManager.GET_META_DATA);

		} catch (PackageManager.NameNotFoundException e) {
			// Returns null when the package cannot be found.
			return null;
		}
	}

	public static Bundle getMetaData() {

		return getApplicationInfo().metaData;

	}

	public static int dpToPx(int dp) {
		// Rounds to the nearest pixel; for example, 10 dp at density 2.75 gives 27.5, which rounds
		// to 28.
		return Math.round(dp * density);
	}

	public static String getString(int id) {

		return appContext.getResources().getString(id);
	}

	public static boolean hasPermission(String permissionName) {

		int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(appContext,
				permissionName);
		return permissionCheck == PackageManager.PERMISSION_GRANTED;

	}

	

}
