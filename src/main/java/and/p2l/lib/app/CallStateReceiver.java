package and.p2l.lib.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.albevex.core.libs.callmanager.CallManager;

/**
 * Hands the system's PHONE_STATE broadcast to CallManager, as its TelephonyManager listener does
 * while the app runs; CallManager ignores a state it already has, so the two do not double up.
 */
public final class CallStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) return;
        // An app that may read the call log gets each change twice, with and without the number;
        // the copy with it is used (a private caller's is empty).
        if (!intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) return;
        String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        int state = TelephonyManager.EXTRA_STATE_RINGING.equals(extraState) ? TelephonyManager.CALL_STATE_RINGING
                : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extraState) ? TelephonyManager.CALL_STATE_OFFHOOK
                : TelephonyManager.CALL_STATE_IDLE;
        CallManager.CallStateListener listener = CallManager.getInstance().phoneStateListener;
        if (listener.context == null) listener.context = context.getApplicationContext();
        listener.onCallStateChanged(state, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
    }
}
