package and.p2l.lib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import and.carrier.lib.lookup.DefaultSettings;
import com.albevex.core.util.NotificationManager2;

import timber.log.Timber;

/**
 * Popup service for call events. It builds a CallInfo from the intent, decides in resetPopup
 * whether to create a window, and on display handles auto-close, name lookup and the call
 * notification.
 */
public class BroadcastReceiverCloseNotifications extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
        Timber.d("BroadcastReceiverCloseNotifications:BroadcastReceiverCloseNotifications Received");
		// Clears every notification, then turns off NOTIFICATIONS_ALWAYS so later calls notify
		// only when the NOTIFICATIONS rules allow it.
		NotificationManager2.getInstance().cancelAll();
		DefaultSettings.getInstance().setBoolean("NOTIFICATIONS_ALWAYS", false);
	}
}
