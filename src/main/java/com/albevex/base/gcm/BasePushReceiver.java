/*
 * Turns push broadcasts into notifications and activity launches, using the JSON held in the
 * "com.albevex.Data" extra. onReceive sends each of three actions to its own step: RECEIVE builds
 * and posts a notification, DELETE calls the onDismissed hook, and OPEN starts the push target.
 * The posted notification holds two pending broadcasts back to this app's package, OPEN for a tap
 * and DELETE for a dismissal. Each carries a copy of the incoming extras, so the same JSON reaches
 * openPushTarget later. Subclasses override showNotification, onDismissed and openPushTarget to
 * add their own behaviour around these steps.
 */
package com.albevex.base.gcm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.albevex.base.navigation.ActivityLauncher;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.DebugLog;
import com.albevex.core.util.NotificationManager2;

import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BasePushReceiver extends BroadcastReceiver {

	/**
	 * Returns null both for malformed JSON, which is logged at debug level, and for any other
	 * Throwable the parse raises. Callers must therefore handle a null result.
	 */
	protected static JSONObject parseJsonExtra(Intent intent, String name) {
		try {
			try {
				return new JSONObject(intent.getStringExtra(name));
			} catch (JSONException e) {
				Timber.d(e, "JSONException while parsing push data:");
				return null;
			}
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
			case "com.albevex.push.intent.RECEIVE":
				showNotification(context, intent);
				break;
			case "com.albevex.push.intent.DELETE":
				onDismissed();
				break;
			case "com.albevex.push.intent.OPEN":
				openPushTarget(context, intent);
				break;
		}
	}

	protected void showNotification(Context context, Intent intent) {
		JSONObject jsonData = parseData(intent);
		// A push needs an "alert" or a "title" key to be shown; a missing or unparsable extra also
		// ends here with nothing shown.
		if (jsonData == null || (!jsonData.has("alert") && !jsonData
				.has("title"))) {
			// GCM sent some nonsense. Also, we need at least the message or title
			// for a push! If we don't have any we have to ignore the message.
			return;
		}

		// If only one of the two keys is present, the other falls back to its default. For
		// example, {"alert":"Hi"} shows the app label as title and the ticker "<label>: Hi".
		String title = jsonData.optString("title", AppUtils.getAppLabel());
		String message = jsonData.optString("alert", "Notification received.");
		String tickerText = String.format(Locale.getDefault(), "%s: %s", title, message);

		Bundle bundle = intent.getExtras();
		// Random request codes keep the two PendingIntents distinct from each other and from
		// earlier pushes. Without them, FLAG_UPDATE_CURRENT would replace the extras of an equal
		// intent that is still pending.
		Random pushIntentGenerator = new Random();
		int openIntentId = pushIntentGenerator.nextInt();
		int deleteIntentId = pushIntentGenerator.nextInt();
		String packageName = context.getPackageName();

		// Intents for handling dismissal and clicks
		Intent openIntent = new Intent("com.albevex.push.intent.OPEN");
		openIntent.putExtras(bundle);
		openIntent.setPackage(packageName);
		Intent dismissIntent = new Intent("com.albevex.push.intent.DELETE");
		dismissIntent.putExtras(bundle);
		dismissIntent.setPackage(packageName);
		PendingIntent openIntentPending = PendingIntent.getBroadcast(context,
				openIntentId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent dismissIntentPending = PendingIntent
				.getBroadcast(context, deleteIntentId, dismissIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

		// The manifest meta-data entry picks the small icon; if the meta-data is absent or the
		// entry reads 0, the app's own icon is used instead.
		int pushNotificationIcon = 0;
		Bundle metaData = AppUtils.getMetaData();
		if (metaData != null) {
			pushNotificationIcon = metaData
					.getInt("com.albevex.push.notification_icon");
		}

		if (pushNotificationIcon == 0) {
			pushNotificationIcon = AppUtils.getIconResId();
		}

		// Render template
		androidx.core.app.NotificationCompat.Builder builder = NotificationManager2.getInstance()
				.buildNotification(NotificationManager2.NotificationMode.AUTOCANCEL, openIntentPending, ".APP_UPDATES")
				.setContentTitle(title).setContentText(message).setTicker(tickerText);

		// Update notification appearance
		builder.setSmallIcon(pushNotificationIcon).setLargeIcon((Bitmap)null);
		builder.setContentIntent(openIntentPending);
		builder.setDeleteIntent(dismissIntentPending).setAutoCancel(true).setDefaults(-1);

		if (message != null) {
			message.length();
		}

		// The id is fixed, so every push is posted under the same notification id.
		int notificationId = 100;
		NotificationManager2.getInstance().showNotification(notificationId, builder);
	}

	protected void onDismissed() {

	}

	protected void openPushTarget(Context context, Intent intent) {
		try {
			if (intent.getStringExtra("com.albevex.Data") != null) {
				String jsonData = intent.getStringExtra("com.albevex.Data");
				JSONObject jsonObject = new JSONObject(jsonData);
				String uriString = jsonObject.optString("uri", null);
				// A "uri" key in the push opens that URI with ACTION_VIEW; otherwise the launcher
				// activity class is started directly.
				Class targetActivity = DebugLog.getLauncherActivityClass();
				Intent targetIntent;
				if (uriString != null) {
					targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
				} else {
					targetIntent = new Intent(context, targetActivity);
				}

				// Add the extras from intent to the new one
				targetIntent.putExtras(intent.getExtras());
				// From Jelly Bean on, the launch goes through ActivityLauncher; older versions
				// start the activity in a new task and clear the activities above it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					ActivityLauncher.start(context, targetActivity, targetIntent);
				} else {
					targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(targetIntent);
				}
			}
		} catch (JSONException ex) {
			return;
		}
	}

	/**
	 * Unlike parseJsonExtra, this catches only JSONException, and it treats a missing extra as no
	 * data.
	 */
	private static JSONObject parseData(Intent intent) {
		try {
			String jsonString = intent.getStringExtra("com.albevex.Data");
			if (jsonString == null) {
				return null;
			}
			return new JSONObject(jsonString);
		} catch (JSONException ignored) {
			return null;
		}
	}
}
