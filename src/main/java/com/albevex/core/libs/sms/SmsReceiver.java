package com.albevex.core.libs.sms;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives SMS_RECEIVED and, while this app is the default SMS app, SMS_DELIVER; builds one
 * SmsRecord from the PDUs and hands it to the listener. The default SMS app gets both broadcasts
 * of one message, so it acts on SMS_DELIVER only and stores the message in the inbox when the
 * listener does not block it.
 */
public final class SmsReceiver extends BroadcastReceiver {
    private static SmsListener listener;

    public static void setListener(SmsListener smsListener) {
        listener = smsListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (listener == null || action == null) return;
        DefaultSmsApp defaultSmsApp = DefaultSmsApp.getInstance();
        if (defaultSmsApp.context == null) {
            defaultSmsApp.context = context.getApplicationContext();
            defaultSmsApp.packageName = context.getPackageName();
        }
        defaultSmsApp.refresh();
        boolean isDefault = defaultSmsApp.isDefaultSmsApp();
        if (!action.equals(isDefault ? Telephony.Sms.Intents.SMS_DELIVER_ACTION
                : Telephony.Sms.Intents.SMS_RECEIVED_ACTION)) {
            return;
        }
        SmsRecord sms = readMessage(intent);
        if (sms == null) return;
        if (listener.onSmsReceived(context, sms.phoneNumber, sms, action)) return;
        if (isDefault) {
            ContentValues values = new ContentValues();
            values.put("address", sms.phoneNumber);
            values.put("body", sms.body);
            values.put("date", sms.date);
            values.put("read", 0);
            values.put("type", 1);
            try {
                Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
                if (uri != null) sms.messageId = uri.getLastPathSegment();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        listener.onSmsUnhandled(context, sms);
    }

    /** The parts of one message joined in order; null when the intent carries no PDU. */
    static SmsRecord readMessage(Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length == 0 || messages[0] == null) return null;
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) body.append(message.getMessageBody());
        }
        String from = messages[0].getOriginatingAddress();
        return new SmsRecord("", from == null ? "" : from, body.toString(),
                messages[0].getTimestampMillis(), 1);
    }
}
