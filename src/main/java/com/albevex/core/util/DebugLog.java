/*
 * Groups general helpers: reflective class lookup, including the app's launcher activity, a
 * connectivity check, alert and confirm dialogs, toasts, a polling wait built on sleep, and a
 * device identifier. A class that cannot be found yields null rather than an exception. The
 * identifier is a random UUID with its dashes removed. It is created once, stored in private
 * shared preferences and kept in a static field, so it stays the same across launches while the
 * app's data remains.
 */
package com.albevex.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.albevex.util.wrapper.BooleanWrapper;

import java.util.UUID;

import timber.log.Timber;

public final class DebugLog {

	public static Class<?> classForName(String className) {

		Class<?> cls = null;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return cls;
	}

	public static Class<? extends Activity> getLauncherActivityClass() {
		String packageName = AppUtils.getPackageName();
		Intent launchIntent = AppUtils.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		// An app with no launcher activity has no launch intent, so null is returned.
		if (launchIntent == null)
			return null;

		String activityName = launchIntent.getComponent().getClassName();

		Class<? extends Activity> cls = null;
		try {
			// The cast is unchecked, so no type test happens here.
			cls = (Class<Activity>) Class.forName(activityName);
		} catch (ClassNotFoundException e) {

		}
		return cls;
	}

	public static boolean isNetworkConnected(Context context) {

		if (context == null)
			return false;
		ConnectivityManager connectionManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected())
			return true;
		return false;

	}

	/**
	 * A shared listener whose click does nothing, so the OK button only dismisses the dialog.
	 */
	static DialogInterface.OnClickListener emptyClickListener = new DialogInterface.OnClickListener() {
		public final void onClick(DialogInterface dialog, int which) {
		}
	};

	public static AlertDialog buildAlertDialog(Context context, String title,
			String message) {

		try {
			// A context that is not an Activity throws ClassCastException, which is caught below,
			// so the result is null; a finishing activity also gets null and no dialog.
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				return null;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(
					message).setTitle(title).setCancelable(true);

			DialogInterface.OnClickListener positive = emptyClickListener;
			builder.setPositiveButton(android.R.string.ok, positive);

			return builder.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static void showConfirmDialog(Context context, int title,
			int message, DialogInterface.OnClickListener callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context).setMessage(message).setTitle(title).setCancelable(true);

		// The same callback receives both buttons and tells them apart by its which argument,
		// BUTTON_POSITIVE or BUTTON_NEGATIVE.
		builder.setNegativeButton(android.R.string.cancel,
				callback).setPositiveButton(
				android.R.string.ok, callback);
		builder.create().show();

	}

	public static void showToast(Context context, String msg, boolean longTime) {

		Toast.makeText(context, msg, longTime ? Toast.LENGTH_LONG
				: Toast.LENGTH_SHORT).show();

	}

	/**
	 * Polls the flag every 100 ms on the calling thread. A maxSleeps of 0 or less waits with no
	 * limit; otherwise the wait stops after maxSleeps sleeps even if the flag is still false, so
	 * 50 caps it at about 5 seconds.
	 */
	public static void waitUntil(BooleanWrapper wrapper, int maxSleeps,
			String tag) {
		int sleepCount = 0;
		while (!wrapper.getValue()) {
			if (maxSleeps > 0 && sleepCount >= maxSleeps) {
				break;
			}
			sleep(100, tag);
			sleepCount++;
		}

		// Logs at error level only when at least one sleep happened.
		if (sleepCount > 0) {
			Timber.e("Slept %d times : %s", sleepCount, tag);

		}
	}

	public static void sleep(int timeMs, String tag) {
		Timber.d("Sleeping for time " + timeMs + " " + tag);
		if (timeMs <= 0)
			return;
		try {
			// An interruption is logged and swallowed; Thread.sleep clears the interrupt status
			// when it throws, and the caller carries on.
			Thread.sleep(timeMs);
		} catch (InterruptedException e) {

			e.printStackTrace();
			Timber.d(e, tag);
		} catch (Exception ex) {
			ex.printStackTrace();
			Timber.d(ex, tag);
		}
	}

	private static String identifier = null;

	/**
	 * Synchronized so that concurrent first calls create and store a single identifier.
	 */
	public synchronized static String getDeviceIdentifier(Context context) {
		if (identifier == null) {

			String key = "IDENTIFIER";
			SharedPreferences sharedPrefs = context.getSharedPreferences(key,
					Context.MODE_PRIVATE);
			identifier = sharedPrefs.getString(key, null);
			if (identifier == null) {
				identifier = UUID.randomUUID().toString();
				identifier = identifier.replaceAll("-", "");

				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(key, identifier);
				// commit writes synchronously before returning.
				editor.commit();
			}
		}

		return identifier;
	}

}
