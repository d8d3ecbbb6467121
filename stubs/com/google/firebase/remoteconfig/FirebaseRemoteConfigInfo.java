// Stand-in for Remote Config's info object, as ConfigMetadataClient.getInfo() hands it out:
// getConfigSettings() gives the settings stored in the metadata file (RuntimeHolder reads their
// enableDeveloperMode).
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigInfo {
    private final FirebaseRemoteConfigSettings settings;

    public FirebaseRemoteConfigInfo(boolean developerMode, long fetchTimeoutSeconds, long minimumFetchIntervalSeconds) {
        this.settings = new FirebaseRemoteConfigSettings(developerMode, fetchTimeoutSeconds, minimumFetchIntervalSeconds);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
