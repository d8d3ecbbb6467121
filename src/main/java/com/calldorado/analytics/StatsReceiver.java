/*
 * Funnels analytics events into StatsCommunicationService. Most static helpers wrap an event name,
 * or a list of names, plus a timestamp in an Intent under fixed extra keys and hand it to
 * enqueueEvent or enqueueEvents on the application context. Some helpers first gate the event on
 * the logging settings in the client config, on a shared preference, or on packageWhitelist.
 * Sending queued stats is triggered separately: the daily-alarm broadcast and the boot and
 * charging hooks request a dispatch and then report it through AnalyticsUtil.
 * reportDailyActiveUser keeps the last report time in the client config so it can raise a
 * once-per-calendar-day tracking event.
 */
package com.calldorado.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.LoggingSettings;
import com.calldorado.android.Logger;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class StatsReceiver extends BroadcastReceiver
{
    private static final String TAG = StatsReceiver.class.getSimpleName();
    /**
     * Offset table read by decodeString; single entries of it also serve as the keys that
     * logEventIfEnabled passes to decodeString.
     */
    private static final byte[] encodedChars = new byte[]{64, -108, -31, -114, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62, -29, -52, -7, -14, 7, -27, -4, -6, -23, 28, -25, -10, -16, 2, -14, -6, 15, -27, -20, 0};
    // Values for which events are sent even when the logging settings disable them
    private static ArrayList<String> packageWhitelist;
    private static int startDecode = 190;

    static {
        // Matched with List.contains, so only exact, case-sensitive equality with one of these
        // strings counts.
        packageWhitelist = new ArrayList<>(Arrays.asList("net.skstudios.notes", "hr.titaniumrecorder.android.free", "com.email.email", "call.blacklist.blocker", "com.ztnstudio.notepad", "com.korrisoft.ringtone.maker"));
    }

    @Override
    public void onReceive(Context context, Intent intentIn)
    {
        // A broadcast with no action is logged as an error and otherwise dropped.
        if (intentIn.getAction() == null) {
            Logger.error(TAG, "Stat action is null");
        }
        else {
            String action = intentIn.getAction();
            byte actionIndex = -1;
            // String switch in lowered form: the hash picks a candidate and equals confirms it, so
            // a different action with a colliding hash still leaves actionIndex at -1.
            switch (action.hashCode()) {
                case -1630020638:
                    if (action.equals("ACTION_DAILY_ALARM")) {
                        actionIndex = 0;
                    }
                    break;
            }
            // Only index 0 has a case; any other action falls through with no effect.
            switch (actionIndex) {
                case 0:
                    Logger.debug(TAG, "ACTION_DAILY_ALARM. Dispatching stat events");
                    // Goes through AlarmHandler, while the boot, charging and Wi-Fi paths call
                    // StatsCommunicationService.dispatch directly; each path passes its own label,
                    // here "Alarm".
                    AlarmHandler.dispatch(context, "Alarm");
                    // Reported only after the dispatch has been requested, naming this receiver
                    // through TAG.
                    AnalyticsUtil.onStatsDispatched(context, TAG);
                    break;
            }
        }

    }

    /**
     * Queues ps_idle_end_call only when the logging config has the phonestate key enabled; the
     * next three methods repeat this gate with other event names.
     */
    public static void logIdleEndCall(Context context) {
        LoggingSettings settings = null;
        // Every link of the chain is null-checked; if any is missing, settings stays null, which
        // counts as disabled, so a null context returns before getApplicationContext is reached.
        if(context != null && CalldoradoApplication.getInstance(context) != null && CalldoradoApplication.getInstance(context).getClientConfig() != null && CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig() != null) {
            settings = new LoggingSettings(CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig());
        }
        if(!(settings != null && settings.isEnabled("phonestate"))) {
            Logger.debug(TAG, "Logging disabled for - phonestate");
            return;
        }
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ps_idle_end_call");
        // The timestamp is captured here, at the moment of the call.
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        // Passing the application context keeps the enqueued work from referencing the caller's
        // possibly short-lived context.
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    /**
     * Same phonestate gate as logIdleEndCall, for the ps_ringing_call event.
     */
    public static void logRingingCall(Context context) {
        LoggingSettings settings = null;
        if(context != null && CalldoradoApplication.getInstance(context) != null && CalldoradoApplication.getInstance(context).getClientConfig() != null && CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig() != null) {
            settings = new LoggingSettings(CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig());
        }
        if(!(settings != null && settings.isEnabled("phonestate"))) {
            Logger.debug(TAG, "Logging disabled for - phonestate");
            return;
        }
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ps_ringing_call");
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    /**
     * Same phonestate gate, for ps_start_activity_call.
     */
    public static void logStartActivityCall(Context context) {
        LoggingSettings settings = null;
        if(context != null && CalldoradoApplication.getInstance(context) != null && CalldoradoApplication.getInstance(context).getClientConfig() != null && CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig() != null) {
            settings = new LoggingSettings(CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig());
        }
        if(!(settings != null && settings.isEnabled("phonestate"))) {
            Logger.debug(TAG, "Logging disabled for - phonestate");
            return;
        }
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ps_start_activity_call");
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    /**
     * Same phonestate gate, for ps_dont_start_activity_call.
     */
    public static void logDontStartActivityCall(Context context) {
        LoggingSettings settings = null;
        if(context != null && CalldoradoApplication.getInstance(context) != null && CalldoradoApplication.getInstance(context).getClientConfig() != null && CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig() != null) {
            settings = new LoggingSettings(CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig());
        }
        if(!(settings != null && settings.isEnabled("phonestate"))) {
            Logger.debug(TAG, "Logging disabled for - phonestate");
            return;
        }
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ps_dont_start_activity_call");
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    public static void reportDailyActiveUser(Context context) {
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        ClientConfig.flowIndex = (ClientConfig.flowCounter + 9) % 128;
        // The previous report time is read before it is overwritten below; swapping the order
        // would compare the current time with itself, and the daily event would never fire.
        long lastReported = config.latestDauReportedTimestamp;
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(lastReported);
        Calendar now = Calendar.getInstance();
        ClientConfig currentConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        long timeInMillis = now.getTimeInMillis();
        ClientConfig.flowCounter = (ClientConfig.flowIndex + 103) % 128;
        // Set on the in-memory config and also passed to save under its string key, so the next
        // call compares against this call's time.
        currentConfig.latestDauReportedTimestamp = timeInMillis;
        currentConfig.save("latestDauReportedtimestamp", Long.valueOf(timeInMillis));
        ClientConfig.flowIndex = (ClientConfig.flowCounter + 37) % 128;
        // The year and the day of the year are compared, so the once-a-day event is tracked on
        // each new calendar day. The active-user report below is sent on every call either way.
        if (now.get(Calendar.YEAR) != instance.get(Calendar.YEAR) || now.get(Calendar.DAY_OF_YEAR) != instance.get(Calendar.DAY_OF_YEAR)) {
            // Example: a last report on 31 Dec at 23:50 and a call on 1 Jan at 00:05 differ in
            // year, so the event fires; the same day-of-year one year apart also fires because the
            // years differ.
            AnalyticsTracker.trackEvent(context, "active_users_cdo", AnalyticsTracker.TrackingProvider.firebase, "active_users_reported_once_a_day");
        }
        StatsCommunicationService.reportActiveUser(context.getApplicationContext());
    }

    public static void flushStats(Context context) {
        StatsCommunicationService.flush(context.getApplicationContext());
    }

    /**
     * Boot hook: requests a dispatch labelled "Boot", then reports it the same way the daily alarm
     * does.
     */
    public static void onSystemBooted(Context context) {
        Logger.debug(TAG, "ACTION_SYSTEM_BOOTED. Dispatching stat events");
        StatsCommunicationService.dispatch(context.getApplicationContext(), "Boot");
        AnalyticsUtil.onStatsDispatched(context, TAG);
    }

    /**
     * Charging hook: same sequence as onSystemBooted, with the label "Charging".
     */
    public static void onSystemCharging(Context context) {
        Logger.debug(TAG, "ACTION_SYSTEM_CHARGE. Dispatching stat events");
        StatsCommunicationService.dispatch(context.getApplicationContext(), "Charging");
        AnalyticsUtil.onStatsDispatched(context, TAG);
    }

    /**
     * Unlike most helpers, the timestamp comes from the caller, so the event can carry when the
     * activity appeared rather than when it was logged.
     */
    public static void logActivityShown(Context context, long timestamp) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ActivityShown");
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", timestamp);
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    /**
     * Same as logActivityShown, for AdShown, with a caller-supplied timestamp.
     */
    public static void logAdShown(Context context, long timestamp) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "AdShown");
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", timestamp);
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    /**
     * Queues str unchanged with no settings gate; logEvent and trackEvent build the identical
     * intent.
     */
    public static void sendEvent(Context context, String str) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", str);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    public static void logEvent(Context context, String str) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", str);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    /**
     * Queues str when k is null or empty, when the logging config enables k, or when the value
     * obtained by reflection from context is in packageWhitelist; otherwise it only writes a debug
     * line.
     */
    public static void logEventIfEnabled(Context context, String str, String k) {
        try {
            boolean whitelisted = false;
            if (context != null) {
                Object result;
                try {
                    // Class and method names are built at run time by decodeString from keys taken
                    // out of encodedChars; the no-argument method is invoked on context, and its
                    // return value is kept.
                    byte lengthKey = (byte) (encodedChars[5] - 1);
                    byte valueKey = (byte) encodedChars[38];
                    Class<?> reflectedClass = Class.forName(decodeString(lengthKey, valueKey, (byte) (valueKey - 1)));
                    byte methodKey = (byte) encodedChars[38];
                    result = reflectedClass.getMethod(decodeString(methodKey, (byte) (methodKey + 1), (byte) -encodedChars[4]), null).invoke(context, null);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause == null) {
                        throw th;
                    } else {
                        throw cause;
                    }
                }
                // The same reflective call is made a second time to get the value that is
                // compared; a null first result skips the comparison and leaves whitelisted false.
                if (result != null) {
                    Object value;
                    try {
                        byte lengthKey = (byte) (encodedChars[5] - 1);
                        byte valueKey = (byte) encodedChars[38];
                        Class<?> reflectedClass = Class.forName(decodeString(lengthKey, valueKey, (byte) (valueKey - 1)));
                        byte methodKey = (byte) encodedChars[38];
                        value = reflectedClass.getMethod(decodeString(methodKey, (byte) (methodKey + 1), (byte) -encodedChars[4]), null).invoke(context, null);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause == null) {
                            throw th;
                        } else {
                            throw cause;
                        }
                    }
                    // contains uses equals, so a non-String value or a differently cased name
                    // never matches.
                    whitelisted = packageWhitelist.contains(value);
                }
            }
            // By precedence this reads (context present and (k empty or k enabled)) or
            // whitelisted; whitelisted can only be true when context was non-null, so context is
            // non-null inside the branch. TextUtils.isEmpty treats a null k as empty.
            if((context != null) && (TextUtils.isEmpty(k) || new LoggingSettings(CalldoradoApplication.getInstance(context).getClientConfig().getLoggingConfig()).isEnabled(k)) || whitelisted) {
                Intent intent = new Intent(context, StatsCommunicationService.class);
                intent.putExtra("com.calldorado.stats.receiver.extra.event_string", str);
                intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
                StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
                return;
            }
            Logger.debug(TAG, "Logging disabled for - " + k);
        } catch (Throwable throwable) {
            // Any failure, including checked exceptions from reflection, leaves through rethrow
            // unchanged rather than wrapped.
            throw rethrow(throwable);
        }
    }

    public static void logAdClick(Context context, String str) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        // The name is "ad_click_" followed by str; for example, str "banner" gives
        // "ad_click_banner".
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "ad_click_" + str);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    public static void logCombinedEvent(Context context, String str, String str2) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        // Joins both parts with an underscore; for example, "call" and "end" give "call_end".
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", str + "_" + str2);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    public static void sendEventArray(Context context, ArrayList<String> arrayList) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        // The whole list goes under the event_array extra and is queued with enqueueEvents, so
        // every name in it shares one timestamp.
        intent.putExtra("com.calldorado.stats.receiver.extra.event_array", arrayList);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvents(context.getApplicationContext(), intent);
    }

    public static void sendSingleEventArray(Context context, String str) {
        // Wraps one name in a one-element list so that it travels the array path instead of
        // enqueueEvent.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(str);
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_array", arrayList);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvents(context.getApplicationContext(), intent);
    }

    public static void logEventArray(Context context, ArrayList<String> arrayList) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        // Builds the same intent as sendEventArray.
        intent.putExtra("com.calldorado.stats.receiver.extra.event_array", arrayList);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvents(context.getApplicationContext(), intent);
    }

    public static void logWicEvent(Context context, String str) {
        boolean wicStatsEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableWicStats", false);
        // With the enableWicStats preference true (default false), a name containing wic_a is
        // dropped unless it is one of the two search events; for example, "wic_a_shown" is skipped
        // while "wic_a_search_during_ring" is sent. With the preference false, every name is
        // queued and str is never dereferenced.
        if (wicStatsEnabled && !str.equals("wic_a_search_during_call") && !str.equals("wic_a_search_during_ring") && str.contains("wic_a")) {
            return;
        }
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", str);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    public static void trackEvent(Context context, String str) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", str);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    public static void logAdEvent(Context context, String str, String str2) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", str);
        // The ad unit id travels in its own extra alongside the event name.
        intent.putExtra("PARAM_EXTRA_AD_UNIT_ID_STRING", str2);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    public static void logReengagementClicked(Context context, String str) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        // The name is "reengagement_clicked_" followed by str; logReengagementShown uses
        // "reengagement_shown_" the same way.
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "reengagement_clicked_" + str);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    public static void logReengagementShown(Context context, String str) {
        Intent intent = new Intent(context, StatsCommunicationService.class);
        intent.putExtra("com.calldorado.stats.receiver.extra.event_string", "reengagement_shown_" + str);
        intent.putExtra("PARAM_EXTRA_EVENT_TIMESTAMP", System.currentTimeMillis());
        StatsCommunicationService.enqueueEvent(context.getApplicationContext(), intent);
    }

    // Builds a string from the offsets stored in encodedChars
    private static String decodeString(short lengthKey, byte valueKey, byte indexKey) {
        // Reading starts at indexKey + 4, and the index is advanced before each read, so the first
        // offset used is data[indexKey + 5].
        int index = indexKey + 4;
        // The length grows in steps of nine; for example, a lengthKey of 2 gives 2*9+14 = 32
        // bytes.
        int length = lengthKey * 9 + 14;
        // value is a running int that is truncated to a byte on each store, so going below or
        // above the byte range wraps modulo 256.
        int value = valueKey * 6 + 97;
        byte[] data = encodedChars;
        byte[] result = new byte[length];
        int last = length - 1;
        int position;
        if (data == null) {
            position = 0;
            value = value + -last - 8;
        } else {
            position = 0;
        }
        // Each pass stores the current value, stops once the last slot is written, and otherwise
        // lowers value by the next offset plus 8 for the following slot.
        while (true) {
            result[position] = (byte) value;
            int next = position + 1;
            if (position == last) {
                // The hibyte constructor with 0 maps each byte to the char with the same unsigned
                // low 8 bits, with no charset involved.
                return new String(result, 0);
            }
            index++;
            byte delta = data[index];
            position = next;
            value = value + -delta - 8;
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable is thrown as it is; the
        // declared RuntimeException return lets callers write throw rethrow(t) so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
