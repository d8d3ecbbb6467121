// Stand-in for Remote Config's internal ConfigMetadataClient: frcMetadata is the SharedPreferences
// the settings are stored in, frcInfoLock the lock the caller holds while writing them, getInfo()
// the info built from what is stored there.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;

public final class ConfigMetadataClient {
    public final SharedPreferences frcMetadata;
    public final Object frcInfoLock = new Object();

    public ConfigMetadataClient(SharedPreferences preferences) {
        this.frcMetadata = preferences;
    }

    /** The stored settings (developer mode, fetch timeout, minimum fetch interval). */
    public FirebaseRemoteConfigInfo getInfo() {
        synchronized (frcInfoLock) {
            return new FirebaseRemoteConfigInfo(frcMetadata.getBoolean("is_developer_mode_enabled", false),
                    frcMetadata.getLong("fetch_timeout_in_seconds", 60L),
                    frcMetadata.getLong("minimum_fetch_interval_in_seconds", 43200L));
        }
    }
}
