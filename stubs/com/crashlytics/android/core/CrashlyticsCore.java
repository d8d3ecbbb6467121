// Stand-in for Fabric's com.crashlytics.android.core.CrashlyticsCore kit: non-fatal exceptions
// (logException) and log lines (log) are written to android.util.Log under the tag "Crashlytics"
// instead of being sent; a disabled core (Builder field disabled) writes nothing.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";
    private final boolean disabled;

    public CrashlyticsCore() {
        this(false);
    }

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public void logException(Throwable throwable) {
        if (!disabled) {
            Log.w(TAG, "Non-fatal exception", throwable);
        }
    }

    public void log(String message) {
        if (!disabled) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {
        public boolean disabled = false;

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
