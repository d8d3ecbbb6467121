// Stand-in for Fabric's com.crashlytics.android.Crashlytics kit (not served by any registry
// reached here), with the obfuscated names the app uses: d() is getInstance(), c the core kit
// (also reachable as core), a(String) setUserIdentifier, Builder fields a (Answers), b (Beta),
// c (core), d (core builder). Reports are not sent anywhere: exceptions and log lines go to
// android.util.Log through CrashlyticsCore; keys and the user id are not recorded.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private static Crashlytics started;

    public final CrashlyticsCore core;
    /** The core kit under its obfuscated name; the same object as core. */
    public final CrashlyticsCore c;

    public Crashlytics(Answers answers, Beta beta, CrashlyticsCore core) {
        // Answers and Beta take no part in the stand-in's reports.
        this.core = core;
        this.c = core;
    }

    /** Called by the Fabric stand-in when this kit is started. */
    public static synchronized void start(Crashlytics kit) {
        started = kit;
    }

    /** The started kit; throws, as Fabric does, when Fabric.with has not started one. */
    public static synchronized Crashlytics getInstance() {
        if (started == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        return started;
    }

    /** getInstance() under its obfuscated name. */
    public static Crashlytics d() {
        return getInstance();
    }

    /** A non-fatal report of throwable: logged when the kit is started, else dropped. */
    public static void logException(Throwable throwable) {
        Crashlytics kit = started;
        if (kit != null) {
            kit.core.logException(throwable);
        }
    }

    /** setUserIdentifier: not recorded. */
    public static void a(String identifier) {
    }

    /** A custom key: not recorded. */
    public static void setInt(String key, int value) {
    }

    /** A custom key: not recorded. */
    public static void setString(String key, String value) {
    }

    public static class Builder {
        public Answers a;
        public Beta b;
        public CrashlyticsCore c;
        public CrashlyticsCore.Builder d;
    }
}
