package com.albevex.core.libs.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preferences file for stored objects, each saved under its key as text.
 */
public final class PrefsStore {
    private static final PrefsStore instance = new PrefsStore();

    public Context context;
    public SharedPreferences preferences;

    public static PrefsStore getInstance() {
        return instance;
    }

    public void save(Object value, String key) {
        preferences.edit().putString(key, String.valueOf(value)).apply();
    }

    private PrefsStore() {
    }
}
