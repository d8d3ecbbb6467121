// Stand-in for the caller-ID SDK's missing class com.calldorado.android.ClientConfig: the SDK's
// settings, stored in and read back from SharedPreferences ("calldorado", the file name the
// SDK's preference migration targets). The user settings themselves live with the Calldorado
// facade stand-in.
package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.Calldorado;
import com.calldorado.data.ClientList;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfig {
    public static final String TAG = ClientConfig.class.getSimpleName();
    /** Counters of the obfuscated control flow in the present files. */
    public static int flowIndex, flowCounter;

    public final Context context;
    private final SharedPreferences prefs;
    public long latestDauReportedTimestamp;

    public ClientConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
        latestDauReportedTimestamp = prefs.getLong("latestDauReportedtimestamp", 0L);
    }

    /** Stores one value under key (null removes it). */
    public void save(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value == null) e.remove(key);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value.toString());
        e.apply();
    }

    private String str(String key, String def) { return prefs.getString(key, def); }
    private int num(String key, int def) { return prefs.getInt(key, def); }
    private long lng(String key, long def) { return prefs.getLong(key, def); }
    private boolean bool(String key, boolean def) { return prefs.getBoolean(key, def); }

    public String getLoggingConfig() { return str("logLevel", ""); }
    public void setWicPosition(int v) { save("wicPosition", v); }
    public String getClid() { return str("clid", null); }
    public void setPriority(int v) { save("priority", v); }
    public void setPriorityPackage(String v) { save("priorityPackage", v); }
    public int getSettingsChangeCount() { return num("settingsChangeCount", 0); }
    public void setSettingsChangeCount(int v) { save("settingsChangeCount", v); }
    public boolean isReoptinEnabled() { return bool("reoptinEnabled", true); }

    public String getPhoneNumber() { return str("phoneNumber", null); }
    public void saveSearch(Search search, String from) { save("search", search == null ? null : Search.toJson(search).toString()); }

    public Setting getSetting() { return Calldorado.c(context); }
    public void setSetting(Setting setting, String from) { Calldorado.saveSetting(context, setting); }

    public ClientList getClientList() {
        String json = str("clientList", null);
        try {
            return json == null ? null : ClientList.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setClientList(ClientList list) { save("clientList", list == null ? null : ClientList.toJson(list).toString()); }
}
