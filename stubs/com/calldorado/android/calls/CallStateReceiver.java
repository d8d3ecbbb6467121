// Stand-in for the caller-ID SDK's own call handling (missing): on the phone's call states
// (android.intent.action.PHONE_STATE) it remembers the call and, when the call ends, opens the
// after-call screen (CallerIdActivity) with the search JSON of the number, the call's label,
// time and duration.
package com.calldorado.android.calls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.data.Search;

public class CallStateReceiver extends BroadcastReceiver {
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE, number;
    private static long start, answered;
    private static boolean incoming;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String n = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (state == null || state.equals(lastState)) return;
        if (n != null && !n.isEmpty()) number = n;
        long now = System.currentTimeMillis();
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            incoming = true;
            start = now;
            answered = 0;
            CalldoradoApplication.getInstance(context).getCallData().setNumber(number);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(lastState)) {
                incoming = false;
                start = now;
            }
            answered = now;
        } else {
            String label = answered == 0 ? "Missed call" : incoming ? "Incoming call" : "Outgoing call";
            Search search = new Search();
            Search.applyNumber(number, search);
            context.startActivity(new Intent(context, CallerIdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("search", Search.toJson(search).toString()).putExtra("callType", label)
                    .putExtra("callTime", start).putExtra("callDuration", answered == 0 ? 0 : (now - answered) / 1000));
            number = null;
        }
        lastState = state;
    }
}
