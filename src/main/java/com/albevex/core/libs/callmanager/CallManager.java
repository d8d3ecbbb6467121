package com.albevex.core.libs.callmanager;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Turns the phone's call-state changes (idle, ringing, off-hook) into call events for the
 * listener: a new incoming or outgoing call, an answer, a missed call, a hang-up, and a second
 * call ringing during a call.
 */
public final class CallManager {
    private static CallManager instance;

    public CallEventListener listener;
    public final CallStateListener phoneStateListener = new CallStateListener();

    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private boolean incoming;
    private boolean ringingWhileBusy;
    private String number;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /** Registered with TelephonyManager for LISTEN_CALL_STATE; context is set before that. */
    public static final class CallStateListener extends PhoneStateListener {
        public Context context;

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            CallManager.getInstance().onCallStateChanged(context, state, phoneNumber);
        }
    }

    void onCallStateChanged(Context context, int state, String phoneNumber) {
        if (state == lastState || listener == null) {
            return;
        }
        // A new call takes its own number, even none (a private caller); later states of the same
        // call keep it unless they bring one.
        if (lastState == TelephonyManager.CALL_STATE_IDLE
                || phoneNumber != null && !phoneNumber.isEmpty() && !ringingWhileBusy
                        && state != TelephonyManager.CALL_STATE_RINGING) {
            number = phoneNumber;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                if (lastState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    ringingWhileBusy = true;
                    listener.onIncomingWhileBusy(context, phoneNumber);
                } else {
                    incoming = true;
                    listener.onNewIncomingCall(context, number);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (ringingWhileBusy) {
                    ringingWhileBusy = false;
                    listener.onCallHandledWhileBusy(context);
                } else if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    listener.onCallAnswered(context);
                } else {
                    incoming = false;
                    listener.onNewOutgoingCall(context, number);
                }
                break;
            default:
                if (lastState == TelephonyManager.CALL_STATE_RINGING && !ringingWhileBusy) {
                    listener.onMissedCall(context, number);
                } else if (incoming) {
                    listener.onIncomingHangup(context, number);
                } else {
                    listener.onOutgoingHangup(context, number);
                }
                ringingWhileBusy = false;
                break;
        }
        lastState = state;
    }

    private CallManager() {
    }
}
