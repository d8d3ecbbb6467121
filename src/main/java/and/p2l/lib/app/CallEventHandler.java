/*
 * Handles phone-call events from the call manager. If the BLOCK_CALLS setting is on and the number
 * is on the block list, an incoming call is ended, written to the blocked log and announced with a
 * toast. Other incoming, outgoing and missed calls start ServicePhoneCall with the number and a
 * call type. Answer, busy-handled and hangup events stop ServicePhoneCall, and hangups and
 * unblocked missed calls may open the after-call screen. The afterCallEnabled field passes each
 * event's setting into showAfterCallScreen and is set back to false right after that call.
 */
package and.p2l.lib.app;

import and.p2l.lib.blocking.BlockedNumbers;
import and.p2l.lib.calllog.CallLogEntry;
import and.p2l.lib.provider.BlockedLogManager;
import and.callerid.lib.ui.AfterCallScreenActivity;
import and.p2l.lib.ui.helper.calldorado.CalldoradoHelper;
import and.carrier.lib.lookup.DefaultSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.internal.telephony.ITelephony;
import com.calldorado.Calldorado;
import com.albevex.core.libs.callmanager.CallEventListener;
import com.albevex.core.util.ServiceLauncher;

import java.lang.reflect.Method;

import org.json.JSONException;

public final class CallEventHandler implements CallEventListener {
    /**
     * True only while showAfterCallScreen runs for a hangup or missed-call event whose
     * AFTER_CALL_* setting is on; each caller sets it just before the call and clears it just
     * after.
     */
    private boolean afterCallEnabled = false;

    /**
     * Stops the SMS service first, then starts ServicePhoneCall with the number and the call type
     * as key/value extras under phoneNumber and callType.
     */
    private static void sendCallEvent(Context context, String phoneNumber, String callType) {
        ServiceLauncher.stopService(context, ServiceSMS.class);
        Class<ServicePhoneCall> cls = ServicePhoneCall.class;
        ServiceLauncher.startService(context, cls, "phoneNumber", phoneNumber, "callType", callType);
    }

    @Override
    public final void onNewIncomingCall(Context context, String phoneNumber) {
        // Blocking needs both the global setting and the number to be on the block list; otherwise
        // the call falls through to the normal incoming report at the end.
        if (DefaultSettings.getInstance().getBoolean("BLOCK_CALLS") && BlockedNumbers.getInstance().isBlocked(phoneNumber)) {
            if (Build.VERSION.SDK_INT >= 28) {
                TelecomManager telecomManager = (TelecomManager) context.getSystemService("telecom");
                if (telecomManager != null) {
                    // Ending a call through TelecomManager needs ANSWER_PHONE_CALLS (0 is
                    // PERMISSION_GRANTED); without it the method returns with the call not ended,
                    // nothing logged, no toast and no service started.
                    if (ActivityCompat.checkSelfPermission(context, "android.permission.ANSWER_PHONE_CALLS") != 0) {
                        return;
                    }
                    telecomManager.endCall();
                }
            } else {
                BlockedNumbers blockedNumbers = BlockedNumbers.getInstance();
                // The ITelephony proxy is cached on the BlockedNumbers singleton, so the
                // reflective lookup repeats only until it succeeds once; if it fails the field
                // stays null and the lookup is tried again on the next blocked call.
                if (blockedNumbers.telephony == null) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                    // Before Android P the call can only be ended through the hidden ITelephony interface
                    try {
                        Method getITelephony = Class.forName(telephonyManager.getClass().getName())
                                .getDeclaredMethod("getITelephony");
                        getITelephony.setAccessible(true);
                        blockedNumbers.telephony = (ITelephony) getITelephony.invoke(telephonyManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // When no proxy was obtained, this step is skipped and the call is still logged as
                // blocked below; only a failing endCall invocation returns early, before logging.
                if (blockedNumbers.telephony != null) {
                    try {
                        // endCall is gone from the platform's ITelephony, so it is reached by name.
                        blockedNumbers.telephony.getClass().getMethod("endCall").invoke(blockedNumbers.telephony);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            // The blocked call goes into the blocked log as JSON together with its call time; a
            // JSONException skips only the log write, and the toast below still shows.
            CallLogEntry callLogEntry = new CallLogEntry(phoneNumber);
            callLogEntry.phoneNumber = phoneNumber;
            callLogEntry.callTime = System.currentTimeMillis();
            callLogEntry.callType = 1;
            try {
                String json = callLogEntry.toJson().toString();
                BlockedLogManager.getInstance();
                BlockedLogManager.addLog("C", callLogEntry.callTime, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(context, "Incoming Call blocked.", 0).show();
            return;
        }
        // Reached only for calls that were not blocked.
        sendCallEvent(context, phoneNumber, "incoming");
    }

    @Override
    public final void onNewOutgoingCall(Context context, String phoneNumber) {
        sendCallEvent(context, phoneNumber, "outgoing");
    }

    @Override
    public final void onMissedCall(Context context, String phoneNumber) {
        // Uses the same blocking test as onNewIncomingCall; a missed call from a blocked number is
        // neither reported nor followed by the after-call screen.
        if (!DefaultSettings.getInstance().getBoolean("BLOCK_CALLS") || !BlockedNumbers.getInstance().isBlocked(phoneNumber)) {
            sendCallEvent(context, phoneNumber, "missed");
            this.afterCallEnabled = DefaultSettings.getInstance().getBoolean("AFTER_CALL_MISSED");
            showAfterCallScreen(context, phoneNumber);
            this.afterCallEnabled = false;
        }
    }

    @Override
    public final void onIncomingWhileBusy(Context context, String phoneNumber) {
        // A call that arrives during another call takes the same block-or-report path as a normal
        // incoming call.
        onNewIncomingCall(context, phoneNumber);
    }

    @Override
    public final void onCallHandledWhileBusy(Context context) {
        // Busy-handled, answered and hangup events each stop the ServicePhoneCall that
        // sendCallEvent started.
        ServiceLauncher.stopService(context, ServicePhoneCall.class);
    }

    @Override
    public final void onCallAnswered(Context context) {
        ServiceLauncher.stopService(context, ServicePhoneCall.class);
    }

    @Override
    public final void onIncomingHangup(Context context, String phoneNumber) {
        ServiceLauncher.stopService(context, ServicePhoneCall.class);
        // The flag holds AFTER_CALL_INCOMING only while showAfterCallScreen runs; resetting it
        // afterwards keeps a later event from reusing this value.
        this.afterCallEnabled = DefaultSettings.getInstance().getBoolean("AFTER_CALL_INCOMING");
        showAfterCallScreen(context, phoneNumber);
        this.afterCallEnabled = false;
    }

    @Override
    public final void onOutgoingHangup(Context context, String phoneNumber) {
        ServiceLauncher.stopService(context, ServicePhoneCall.class);
        // Same pattern as the incoming hangup, driven by AFTER_CALL_OUTGOING.
        this.afterCallEnabled = DefaultSettings.getInstance().getBoolean("AFTER_CALL_OUTGOING");
        showAfterCallScreen(context, phoneNumber);
        this.afterCallEnabled = false;
    }

    /**
     * With the remote flag on, the screen opens only on the event that finds
     * RESET_CALLDORADO_SETTINGS true and clears it; later events return early. With the flag off,
     * the first event sets it, calls Calldorado.setSettings and returns; later events may show the screen.
     */
    private void showAfterCallScreen(Context context, String phoneNumber) {
        // The remote value must be exactly the string "true"; any other value, or no remote config
        // instance, takes the else branch.
        if (RemoteConfigSettings.isFeatureEnabled("afterCallScreen1CallDorado")) {
            if (!DefaultSettings.getInstance().getBoolean("RESET_CALLDORADO_SETTINGS")) {
                return;
            }
            // The helper runs before the flag is cleared, so with the remote flag on it runs only
            // on the event that finds the flag true.
            CalldoradoHelper.enableAllDefaults(context);
            DefaultSettings.getInstance().putBoolean("RESET_CALLDORADO_SETTINGS", false);
        } else if (!DefaultSettings.getInstance().getBoolean("RESET_CALLDORADO_SETTINGS")) {
            DefaultSettings.getInstance().putBoolean("RESET_CALLDORADO_SETTINGS", true);
            Calldorado.setSettings(context, false, false, false, false, false, false, false, false);
            return;
        }
        // Only events that passed the RESET_CALLDORADO_SETTINGS checks get here; the screen then
        // also needs the per-event setting that was copied into afterCallEnabled.
        if (this.afterCallEnabled) {
            Intent intent = new Intent(context, AfterCallScreenActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
            // is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity gets a fresh CallLogEntry for the number as JSON under CallEntryObject;
            // if serialising fails, the extra is missing but the activity is still started.
            CallLogEntry callLogEntry = new CallLogEntry(phoneNumber);
            try {
                intent.putExtra("CallEntryObject", callLogEntry.toJson().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
        }
    }
}
