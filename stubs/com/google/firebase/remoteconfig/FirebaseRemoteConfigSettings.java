// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings with its obfuscated
// fields: a (developer mode enabled), b (fetch timeout in seconds), c (minimum fetch interval in
// seconds). The Builder sets a; b and c keep Remote Config's defaults (60 s and 12 h).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    public final boolean a;
    public final long b;
    public final long c;

    FirebaseRemoteConfigSettings(boolean developerMode, long fetchTimeoutSeconds, long minimumFetchIntervalSeconds) {
        this.a = developerMode;
        this.b = fetchTimeoutSeconds;
        this.c = minimumFetchIntervalSeconds;
    }

    public static final class Builder {
        /** Developer mode enabled. */
        public boolean a = false;

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(a, 60L, 43200L);
        }
    }
}
