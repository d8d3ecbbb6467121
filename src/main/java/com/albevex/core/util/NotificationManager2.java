/*
 * Wraps the system notification service behind one shared instance created by init, and
 * getInstance returns null until init has run. On API 26 and later, init registers one channel per
 * id, with the id prefixed by the package name and named by the matching entry of the name array,
 * and also creates a channel group. buildNotification starts a builder on a channel chosen the
 * same way, so callers pass the suffix they gave init; showNotification then posts it. init needs
 * AppUtils.init first, because it uses the package name.
 */
package com.albevex.core.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import timber.log.Timber;

public final class NotificationManager2 extends ContextWrapper {
	public static enum NotificationMode {
		AUTOCANCEL, ONGOING
	}

	protected static NotificationManager2 instance;

	public static NotificationManager2 getInstance() {
		return instance;
	}

	/**
	 * Calling init again replaces the shared instance and registers the channels again; on the
	 * platform, re-creating an existing channel id keeps the user's settings for it.
	 */
	public static void init(Context context, String[] channelId, String[] channelName) {
		instance = new NotificationManager2(context, channelId, channelName);

	}

	private NotificationManager notificationManager;
	private NotificationManager2(Context base, String[] channelid, String[] channelName) {

		super(base);
		createChannels(channelid, channelName);
		// Sets the field even below API 26, where createChannels skips its loop and never fetches
		// the service; showNotification and cancelNotification rely on this field.
		getNotificationManager();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannelGroup notificationChannelGroup = null;

			notificationChannelGroup = new NotificationChannelGroup("group_id_101", "Channel Name");

			notificationManager.createNotificationChannelGroup(notificationChannelGroup);
		}

	}

	private NotificationManager getNotificationManager() {
		if (notificationManager == null)
			notificationManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);

		return notificationManager;
	}

	private void createChannels(String[] channelids, String[] channelNames) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name;
			String myChannel = null;
			String packageName = AppUtils.getPackageName();
			int count = 0;
			for (String channelid : channelids) {
				myChannel = packageName + channelid;
				// Names are matched to ids by position, so the name array needs at least as many
				// entries as the id array.
				name = channelNames[count];
				NotificationChannel mChannel = new NotificationChannel(myChannel,
						name/* channel name shown to user */,
						NotificationManager.IMPORTANCE_DEFAULT);

				mChannel.enableLights(true);
				mChannel.enableVibration(true);
				mChannel.setLightColor(Color.GREEN);
				mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
				mChannel.setShowBadge(false);
				getNotificationManager().createNotificationChannel(
						mChannel);
				count++;
			}
		}

	}

	public final NotificationCompat.Builder buildNotification(NotificationMode mode,
			PendingIntent contentIntent, String channelName) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
				AppUtils.getPackageName() + channelName);

		builder.setContentIntent(contentIntent);

		// ONGOING keeps the notification until code cancels it; AUTOCANCEL removes it when the
		// user taps it.
		if (mode == NotificationMode.ONGOING) {
			builder.setOngoing(true);
		} else if (mode == NotificationMode.AUTOCANCEL) {
			builder.setAutoCancel(true);
		}

		
		
		return builder;
	}

	public final void showNotification(int id,
			NotificationCompat.Builder builder) {

		Notification notification = builder.build();
		// Reusing an id replaces the notification already shown under that id.
		notificationManager.notify(id, notification);		
	}

	public final void cancelNotification(){
		
		Timber.d( "cancelling notification");
		// Removes only the notification posted with id 3.
		notificationManager.cancel(3);
		
	}

}
