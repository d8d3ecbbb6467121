package com.albevex.libs.resolvenumbers.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.libs.speech.ServiceTTS;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.ServiceLauncher;
import com.albevex.libs.resolvenumbers.PhoneResolver;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Tells where a call ("phoneNumber" extra) or an SMS ("SMSObject" extra, SmsRecord JSON) comes
 * from and hands the text to the speech service ServiceTTS: the resolved location, else the number
 * digit by digit. A call is repeated TTS_CALL_SPEAK_TIMES times when TTS_CALL_SPEAK is on; an SMS
 * is announced when TTS_SMS_SPEAK is on, followed by its text when TTS_SMS_CONTENTS_SPEAK is on.
 */
public final class ServiceSpeakNumber extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService (ServiceLauncher), so it goes foreground first.
        AppUtils.notifier.showForegroundNotification("Speaking", this);
        ArrayList<String> speech = intent != null ? buildSpeech(intent) : null;
        if (speech != null && !speech.isEmpty()) {
            ServiceLauncher.startService(this, ServiceTTS.class, "speech", speech);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    ArrayList<String> buildSpeech(Intent intent) {
        AppSettings settings = AppSettings.getInstance();
        ArrayList<String> speech = new ArrayList<>();
        String phoneNumber = intent.getStringExtra("phoneNumber");
        String smsJson = intent.getStringExtra("SMSObject");
        if (phoneNumber != null) {
            if (!settings.getBoolean("TTS_CALL_SPEAK")) return speech;
            int times = Math.max(1, Math.round(settings.getFloat("TTS_CALL_SPEAK_TIMES")));
            String text = "Call from " + describe(phoneNumber);
            for (int i = 0; i < times; i++) {
                if (i > 0) speech.add("shortpause");
                speech.add(text);
            }
        } else if (smsJson != null) {
            if (!settings.getBoolean("TTS_SMS_SPEAK")) return speech;
            SmsRecord sms = new SmsRecord();
            try {
                sms.parseJson(smsJson);
            } catch (JSONException e) {
                return speech;
            }
            speech.add("SMS from " + describe(sms.phoneNumber));
            if (settings.getBoolean("TTS_SMS_CONTENTS_SPEAK") && sms.body != null && !sms.body.isEmpty()) {
                speech.add("veryshortpause");
                speech.add(sms.body);
            }
        }
        return speech;
    }

    /** The resolved location, else the digits spaced so they are read one by one. */
    static String describe(String number) {
        if (PhoneResolver.isUnknown(number) || number.trim().isEmpty()) return "unknown number";
        ResolvedNumber resolved = PhoneResolver.getInstance().resolve(number, false);
        String location = resolved != null ? resolved.getLocation() : "";
        if (ResolvedNumber.isMeaningful(location)) return location;
        return number.replaceAll("(\\d)", "$1 ").trim();
    }
}
