package com.albevex.core.libs.sms;

import android.content.Context;

/**
 * Told of each SMS that SmsReceiver receives: onSmsReceived decides whether it is blocked
 * (true ends its handling), onSmsUnhandled gets the ones that were not.
 */
public interface SmsListener {
    boolean onSmsReceived(Context context, String smsFrom, SmsRecord smsRecord, String action);

    void onSmsUnhandled(Context context, SmsRecord smsRecord);
}
