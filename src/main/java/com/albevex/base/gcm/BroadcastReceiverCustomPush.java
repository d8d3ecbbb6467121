/*
 * Adds analytics events and custom push actions around BasePushReceiver. On receipt,
 * PushActionHandler only checks the action (silentHandle true). On open, it performs the action,
 * and the base open runs only if the action is not handled.
 */
package com.albevex.base.gcm;

import android.content.Context;
import android.content.Intent;

import com.albevex.core.analytics.AnalyticsManager;

import org.json.JSONObject;

public class BroadcastReceiverCustomPush extends BasePushReceiver {

	@Override
	public final void showNotification(Context context, Intent intent) {
		AnalyticsManager.getInstance().logEvent("GCM", "Push", "Received");
		JSONObject pushData = parseJsonExtra(intent, "com.albevex.Data");
		// A push with no "action", or an "openMarketApp" push whose latestVersionCode is not above
		// the installed version, returns false here. It is then logged as Ignored and never shown.
		if (PushActionHandler.getInstance().handlePushAction(context, pushData, true)) {
			super.showNotification(context, intent);
		} else {
			AnalyticsManager.getInstance().logEvent("GCM", "Push", "Ignored");
		}
	}

	@Override
	protected final void onDismissed() {
		AnalyticsManager.getInstance().logEvent("GCM", "Push", "Dismissed");
	}

	@Override
	public final void openPushTarget(Context context, Intent intent) {
		AnalyticsManager.getInstance().logEvent("GCM", "Push", "Opened");
		JSONObject jsonObject = parseJsonExtra(intent, "com.albevex.Data");
		if(!PushActionHandler.getInstance().handlePushAction(context, jsonObject, false)) {
			intent.putExtra("isGCM", true);
			super.openPushTarget(context, intent);
		}
	}
}
