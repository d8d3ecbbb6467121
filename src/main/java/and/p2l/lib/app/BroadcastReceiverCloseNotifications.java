package and.p2l.lib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import and.carrier.lib.lookup.DefaultSettings;
import com.albevex.core.util.NotificationManager2;

import timber.log.Timber;

/**
 * The Close action of the ongoing call notification (CallNotifier).
 */
public class BroadcastReceiverCloseNotifications extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
        Timber.d("BroadcastReceiverCloseNotifications:BroadcastReceiverCloseNotifications Received");
		// Clears the call notification, then turns off NOTIFICATIONS_ALWAYS so later calls notify
		// only when the NOTIFICATIONS rules allow it.
		NotificationManager2.getInstance().cancelNotification();
		DefaultSettings.getInstance().putBoolean("NOTIFICATIONS_ALWAYS", false);
	}
}
