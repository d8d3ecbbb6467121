// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings with its fields
// enableDeveloperMode, fetchTimeoutInSeconds and minimumFetchInterval (in seconds). The Builder
// sets enableDeveloperMode; the other two keep Remote Config's defaults (60 s and 12 h).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    public final boolean enableDeveloperMode;
    public final long fetchTimeoutInSeconds;
    public final long minimumFetchInterval;

    FirebaseRemoteConfigSettings(boolean developerMode, long fetchTimeoutSeconds, long minimumFetchIntervalSeconds) {
        this.enableDeveloperMode = developerMode;
        this.fetchTimeoutInSeconds = fetchTimeoutSeconds;
        this.minimumFetchInterval = minimumFetchIntervalSeconds;
    }

    public static final class Builder {
        public boolean enableDeveloperMode = false;

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(enableDeveloperMode, 60L, 43200L);
        }
    }
}
