// Stand-in for Remote Config's info object, as ConfigMetadataClient.b() hands it out: a() gives
// the settings stored in the metadata file (RuntimeHolder reads a().a, developer mode).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings settings;

    public FirebaseRemoteConfigInfo(boolean developerMode, long fetchTimeoutSeconds, long minimumFetchIntervalSeconds) {
        this.settings = new FirebaseRemoteConfigSettings(developerMode, fetchTimeoutSeconds, minimumFetchIntervalSeconds);
    }

    /** getConfigSettings() */
    public FirebaseRemoteConfigSettings a() {
        return settings;
    }
}
