package com.albevex.core.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;

public final class ServiceLauncher {
	public static void startService(Context context, Class<?> svcClass, Object... args) {
		startServiceWithExtras(context, svcClass, args);
	}

	/**
	 * args alternate key and value, e.g. ("a", true, "b", "x"). Values other than ArrayList,
	 * String or Boolean are skipped, a non-String key throws ClassCastException, and a trailing
	 * key with no value is ignored.
	 */
	public static void startServiceWithExtras(
			Context context, Class<?> svcClass, Object... args) {
		Intent service = new Intent(context, svcClass);
		String key = null;
		for (int i = 0; i < args.length; ++i) {
			if (i % 2 == 0) {
				key = (String) args[i];
			} else {
				if (args[i] instanceof ArrayList<?>) {
					service.putExtra(key, (ArrayList<?>) args[i]);
				} else if (args[i] instanceof String) {
					service.putExtra(key, (String) args[i]);
				} else if (args[i] instanceof Boolean) {
					service.putExtra(key, (Boolean) args[i]);
				}
			}
		}
		// On API 26 and up the service is started as a foreground service, so it must call
		// startForeground promptly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(service);
		} else {
			context.startService(service);
		}
	}

	public static void stopService(Context context, Class<?> svcClass) {
		if (context != null) context.stopService(new Intent(context, svcClass));
	}
}
