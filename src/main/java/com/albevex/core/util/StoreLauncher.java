/*
 * Builds a store link for an app and opens it. Callers set storeName to pick a store-specific URL.
 * When storeName is null or names no known store, the caller's marketUrl is kept; if that is also
 * null, a market: link or an https store page link is built from appLabel. openStore always asks
 * for the market: form and starts the link as a new task.
 */
package com.albevex.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class StoreLauncher {

	public static String storeName;

	/**
	 * A null storeName never matches, so the checks below fall through to the default links.
	 */
	public static boolean isStoreNamed(String markerName) {
		if (storeName == null)
			return false;
		return storeName.equals(markerName);
	}

	public static String buildMarketUrl(String appLabel, String marketUrl,
			boolean appScheme) {

		boolean validURL = true;
		String newUrl = null;

		if (isStoreNamed("androidMarket")) {
			validURL = false;
		} else if (isStoreNamed("amazon")) {
			newUrl = "";
			newUrl += appLabel;
		} else if (isStoreNamed("samsung")) {
			newUrl = "samsungapps://ProductDetail/";
			newUrl += appLabel;
		} else if (isStoreNamed("slideMe")) {
			newUrl = "http://slideme.org/application/phone-2-location";
		} else
			validURL = false;

		marketUrl = validURL ? newUrl : marketUrl;

		if (!validURL) {
			if (marketUrl == null) {
				if (appScheme) {
					marketUrl = "market://details?id=" + appLabel;
				} else {
					marketUrl = "https://play.google.com/store/apps/details?id="
							+ appLabel;
				}
			}

		}

		return marketUrl;

	}

	public static void openStore(Context context, String appLabel) {

		// A null label defaults to this app's own package name.
		if (appLabel == null)
			appLabel = AppInfo.getPackageName(context);

		String url = buildMarketUrl(appLabel, null, true);
		launchUri(context, url);

	}

	private static void launchUri(Context context, String url) {

		Uri uri = Uri.parse(url);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the activity start from a context that is not an Activity.
		goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(goToMarket);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
