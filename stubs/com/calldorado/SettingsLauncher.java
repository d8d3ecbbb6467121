// Stand-in for the caller-ID SDK's missing class (fKW in its obfuscated build): the SDK's entry to its own
// after-call settings screen, which the host opens from its settings. That screen is part of the SDK
// and not in this copy, so opening it is recorded with the facade's requests (Calldorado.requests).
package com.calldorado;

import android.app.Activity;

public final class SettingsLauncher {
    private SettingsLauncher() {
    }

    /** Opens the SDK's settings for the host activity: recorded only. */
    public static void open(Activity activity) {
        Calldorado.record("settings:" + activity.getClass().getName());
    }
}
