// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException:
// a fetch refused until throttleEndTimeMillis (epoch milliseconds). The stand-in's
// fetch never reaches a server, so it is never throttled; the class is here for the caller's
// instanceof check and field read.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigFetchThrottledException extends Exception {
    public final long throttleEndTimeMillis;

    public FirebaseRemoteConfigFetchThrottledException(String message, long throttleEndTimeMillis) {
        super(message);
        this.throttleEndTimeMillis = throttleEndTimeMillis;
    }
}
