// Stand-in for Remote Config's internal ConfigMetadataClient: c is the SharedPreferences the
// settings are stored in, d the lock the caller holds while writing them, b() the info built
// from what is stored there.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;

public final class ConfigMetadataClient {
    public final SharedPreferences c;
    public final Object d = new Object();

    public ConfigMetadataClient(SharedPreferences preferences) {
        this.c = preferences;
    }

    /** getInfo(): the stored settings (developer mode, fetch timeout, minimum fetch interval). */
    public FirebaseRemoteConfigInfo b() {
        synchronized (d) {
            return new FirebaseRemoteConfigInfo(c.getBoolean("is_developer_mode_enabled", false),
                    c.getLong("fetch_timeout_in_seconds", 60L),
                    c.getLong("minimum_fetch_interval_in_seconds", 43200L));
        }
    }
}
