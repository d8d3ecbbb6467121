/*
 * Posts two kinds of notifications. The update notification opens this app's own store page
 * through a market: link and is posted under id 1. It is built on the shared NotificationManager2
 * instance using the package name plus ".APP_UPDATES" as its channel, so NotificationManager2.init
 * and AppUtils.init must run first. The foreground notification promotes the given service with an
 * ongoing notification on the package name plus ".APP_SERVICE" channel, on API 26 and later only.
 * Both kinds take their icon from getSmallIcon, which subclasses may override.
 */
package com.albevex.core.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.albevex.core.R;

public class AppNotifier {

	/**
	 * Both branches return the launcher icon; override to supply a different one.
	 */
	protected int getSmallIcon() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return R.drawable.ic_launcher;
			
		}
		return R.drawable.ic_launcher;
	}

	public static class Placeholder {

	}

	
	public final void showUpdateNotification(CharSequence title,
			CharSequence msg) {

		Context context = AppUtils.getContext();
		String appLabel =  AppInfo.getPackageName(context);
		Uri uri = Uri.parse("market://details?id="+appLabel);
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("notificationType", 1);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 1, so the
		// intent and extra built above are the ones delivered.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
				notificationIntent,
				android.app.PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationManager2 notifier = NotificationManager2
				.getInstance();
		// The channel id is the package name plus this suffix, matching how
		// NotificationManager2.createChannels names channels; on API 26+ a notification on a
		// channel that was never created is not shown.
		NotificationCompat.Builder builder = notifier.buildNotification(
				NotificationManager2.NotificationMode.AUTOCANCEL, contentIntent,
				".APP_UPDATES")
				.setSmallIcon(getSmallIcon()).setTicker(msg)
				.setContentTitle(title).setContentText(msg);
		// Posting again with id 1 replaces the update notification already shown.
		notifier.showNotification(1,
				builder);
	}
	
	@SuppressLint("NewApi")
	public final void showForegroundNotification(CharSequence msg,
			Service context) {

		// Below API 26 nothing is posted and startForeground is not called.
		if (Build.VERSION.SDK_INT >= 26) {
			CharSequence name = "App Service";
			String myChannel = AppUtils.getPackageName()
					+ ".APP_SERVICE";

			PendingIntent.getActivity(context, 0,
					new Intent(context, Intent.class),
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, myChannel)

			.setContentTitle(name).setTicker(msg).setContentText(msg)

			;

			builder.setOngoing(true);

			builder.setSmallIcon(getSmallIcon());

			Notification notification = builder.build();
			// The id is fixed, so repeated calls update the same foreground notification.
			context.startForeground(1043, notification);
		}

	}

}
