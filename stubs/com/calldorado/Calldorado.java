// Stand-in for the caller-ID SDK's missing class com.calldorado.Calldorado: the facade the host app
// calls. It keeps the accepted conditions and the user settings in SharedPreferences (so they
// survive a restart); start, re-engagement fields, stats and manual searches are recorded and
// answered "nothing" (no SDK server here).
package com.calldorado;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.analytics.alarm.AlarmScheduler;
import com.calldorado.android.ui.views.reengagement.ReEngagementField;
import com.calldorado.data.Setting;
import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;
import com.calldorado.manual_search.ManualSearchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Calldorado {
    /** Log tag the host uses. */
    public static final String TAG = "CallerIdSdk";
    static final String PREFS = "cdo_facade";
    /** Requests handed to the (absent) SDK: stats, starts, re-engagement fields, searches. */
    static final List<String> requests = new ArrayList<>();

    public enum Condition { EULA, PRIVACY_POLICY }

    public enum ReEngagementIcon {
        Arrow(0);
        public final int id;
        ReEngagementIcon(int id) { this.id = id; }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the accepted conditions (merged into those already stored). */
    public static void acceptConditions(Context context, Map<Condition, Boolean> conditions) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<Condition, Boolean> e : conditions.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) editor.putBoolean("condition_" + e.getKey().name(), e.getValue());
        }
        editor.apply();
    }

    /** The stored conditions; a condition never set is absent. */
    public static HashMap<Condition, Boolean> getAcceptedConditions(Context context) {
        SharedPreferences p = prefs(context);
        HashMap<Condition, Boolean> map = new HashMap<>();
        for (Condition c : Condition.values()) {
            if (p.contains("condition_" + c.name())) map.put(c, p.getBoolean("condition_" + c.name(), false));
        }
        return map;
    }

    public static HashMap<Condition, Boolean> getAcceptedConditions(Activity activity) {
        return getAcceptedConditions((Context) activity);
    }

    /** Sends a stat: queued with the SDK's stats receiver. */
    public static void sendStat(Context context, String stat) {
        record("stat:" + stat);
        StatsReceiver.sendEvent(context, stat);
    }

    /** Starts the SDK: recorded, and its daily stats alarm is scheduled. */
    public static void start(Activity activity, Bundle savedInstanceState) {
        record("start:" + activity.getClass().getName());
        AlarmScheduler.schedule(activity.getApplicationContext());
    }

    /** The user settings. */
    public static Setting getSettings(Context context) {
        SharedPreferences p = prefs(context);
        boolean[] v = new boolean[Setting.KEYS.length];
        for (int i = 0; i < v.length; i++) v[i] = p.getBoolean("setting_" + Setting.KEYS[i], true);
        return new Setting(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11]);
    }

    /** Sets the eight call-screen settings (WIC, redial, missed and completed call; each also in contacts). */
    public static void setSettings(Context context, boolean wic, boolean wicInContacts, boolean redial, boolean redialInContacts,
                                   boolean missedCall, boolean missedCallInContacts, boolean completedCall, boolean completedCallInContacts) {
        Setting s = getSettings(context);
        saveSetting(context, new Setting(wic, wicInContacts, redial, redialInContacts, missedCall, missedCallInContacts,
                completedCall, completedCallInContacts, s.unknownCaller, s.locationEnabled, s.tutorialsEnabled, s.notificationsEnabled));
    }

    /** Writes all settings (used by ClientConfig.setSetting). */
    public static void saveSetting(Context context, Setting s) {
        boolean[] v = {s.wic, s.wicInContacts, s.redial, s.redialInContacts, s.missedCall, s.missedCallInContacts,
                s.completedCall, s.isCompletedCallInContacts(), s.unknownCaller, s.locationEnabled, s.tutorialsEnabled, s.notificationsEnabled};
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int i = 0; i < v.length; i++) editor.putBoolean("setting_" + Setting.KEYS[i], v[i]);
        editor.apply();
    }

    private static ReEngagementField reEngagementField;

    /** Shows a re-engagement field on the SDK's screens: kept for the next after-call screen. */
    public static void setReEngagementField(Context context, ReEngagementField field) {
        record("reengagement:" + field.message);
        reEngagementField = field;
    }

    /** The re-engagement field the after-call screen shows, if any. */
    public static ReEngagementField reEngagementField() {
        return reEngagementField;
    }

    /** Manual search: the request is recorded; no server answers, so it ends as failed. */
    public static void search(Context context, CDOPhoneNumber number, CDOSearchProcessListener listener) {
        record("search:" + (number == null ? null : number.phoneNumber));
        ManualSearchManager.getInstance(context).listener = listener;
        if (listener != null) listener.onSearchSent();
        ManualSearchManager.getInstance(context).onSearchError("ERROR_NO_SEARCH_SERVER");
    }

    static void record(String request) {
        Log.d(TAG, request);
        synchronized (requests) { requests.add(request); }
    }
}
