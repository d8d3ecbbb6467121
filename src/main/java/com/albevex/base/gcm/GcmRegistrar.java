/*
 * Single shared holder of push registration state. Its listener stores the id that OneSignal
 * reports in registrationId, which RegistrationWaiter polls, and callers set the public context
 * before that waiter runs. getRegistrationId reads the saved id from AppSettings and rejects it
 * once the app version code has changed.
 */
package com.albevex.base.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.albevex.core.util.AppSettings;
import com.onesignal.OneSignal;

import timber.log.Timber;

public final class GcmRegistrar {

	private static final GcmRegistrar instance = new GcmRegistrar();


	public GoogleCloudMessaging gcm;
	public String registrationId = null;

	public Context context;

	private GcmRegistrar() {

	}

	public static GcmRegistrar getInstance() {
		return instance;
	}

	/*package*/ OneSignal.IdsAvailableHandler listener = new OneSignal.IdsAvailableHandler() {
		@Override
		public final void idsAvailable(String userId, String regId) {
			// A null regId leaves the earlier value in place, so a waiting poller keeps looping.
			if (regId != null) {
				registrationId = regId;
			}
			Timber.d("OneSignal userId : %s", userId);
			Timber.d("OneSignal registrationId : %s", regId);
		}

	};

	public static String getRegistrationId(Context context) {
		// Check if there is a saved registration ID.
		String registrationId = AppSettings.getInstance().getString("GCM_REG_ID");
		// An empty string means there is no usable registration, and the version check below
		// returns the same value.
		if (registrationId.isEmpty()) {
			Timber.i("GCM:" + "Registration not found.");
			return "";
		}
		// Check if the app version number changed.
		int registeredVersion = AppSettings.getInstance().getInt("GCM_APP_VERSION");
		int currentVersion = getAppVersionCode(context);
		// A saved id is kept only while "GCM_APP_VERSION" matches the installed versionCode. For
		// example, a stored 12 against an installed 13 returns "".
		if (registeredVersion != currentVersion) {
			Timber.i("GCM:" + "App version changed.");
			return "";
		}

		return registrationId;
	}

	/**
	 * Reads the versionCode of this app's own package and rethrows NameNotFoundException as an
	 * unchecked exception.
	 */
	static int getAppVersionCode(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen: if we're running the app we can get our own package
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static boolean isPlayServicesAvailable(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

}
