/*
 * Handles incoming SMS: onSmsReceived blocks a message, logs it and shows a toast when this app is
 * the default SMS app, blocking is on and the sender is blocked; onSmsUnhandled starts ServiceSMS
 * with the record as JSON when SMS popups and popups are both enabled.
 */
package and.p2l.lib.app;

import android.content.Context;
import android.os.Build;
import android.provider.Telephony;
import android.widget.Toast;

import and.p2l.lib.blocking.BlockedNumbers;
import and.p2l.lib.provider.BlockedLogManager;
import and.carrier.lib.lookup.DefaultSettings;

import com.albevex.core.libs.sms.DefaultSmsApp;
import com.albevex.core.libs.sms.SmsListener;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.util.ServiceLauncher;

import org.json.JSONException;

public final class SmsInterceptor implements SmsListener {

	@Override
	public final boolean onSmsReceived(Context context, String smsFrom, SmsRecord smsRecord, String action) {

		boolean blockSMS = DefaultSettings.getInstance().getBoolean("BLOCK_SMS");
		boolean isDefaultSmsApp = DefaultSmsApp.getInstance().isDefaultSmsApp();

		// If block feature is enabled, this is the default SMS app and sender is blacklisted, block message
		boolean blocked = false;
		if (isDefaultSmsApp && blockSMS && BlockedNumbers.getInstance().isBlocked(smsFrom)) {
			// From KitKat on, only the SMS_DELIVER broadcast, which reaches the default SMS app
			// alone, is blocked; other actions pass through.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || (action != null && action.equals(Telephony.Sms.Intents.SMS_DELIVER_ACTION))) {
				blocked = true;
				try {
					String smsData = smsRecord.toJson().toString();
					BlockedLogManager.getInstance().addLog("S", smsRecord.date, smsData);
				} catch (JSONException e) {
					e.printStackTrace();
					// If the record cannot be turned into JSON, nothing is logged and the message
					// is reported as not blocked.
					blocked = false;
				}
				if (blocked) Toast.makeText(context, "SMS blocked.", Toast.LENGTH_SHORT).show();
			}
		}
		return blocked;
	}

	@Override
	public final void onSmsUnhandled(final Context context, SmsRecord smsRecord) {
		boolean showSMSPopup = DefaultSettings.getInstance().getBoolean("SHOW_SMS_POPUP")
				&& DefaultSettings.getInstance().getBoolean("ENABLE_POPUP");
		if (!showSMSPopup || smsRecord == null) return;

		try {
			ServiceLauncher.startService(context, ServiceSMS.class, "SMSObject", smsRecord.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
