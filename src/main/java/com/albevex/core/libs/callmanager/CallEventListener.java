package com.albevex.core.libs.callmanager;

import android.content.Context;

/**
 * The call events that CallManager derives from the phone's call-state changes.
 */
public interface CallEventListener {
    void onNewIncomingCall(Context context, String phoneNumber);

    void onNewOutgoingCall(Context context, String phoneNumber);

    void onMissedCall(Context context, String phoneNumber);

    /** A second call rings while a call is going on. */
    void onIncomingWhileBusy(Context context, String phoneNumber);

    /** The call that rang during a call was answered or rejected. */
    void onCallHandledWhileBusy(Context context);

    void onCallAnswered(Context context);

    void onIncomingHangup(Context context, String phoneNumber);

    void onOutgoingHangup(Context context, String phoneNumber);
}
