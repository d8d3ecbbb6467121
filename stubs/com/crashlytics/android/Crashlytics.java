// Stand-in for Fabric's com.crashlytics.android.Crashlytics kit (not served by any registry
// reached here): getInstance(), the core kit, setUserIdentifier and the Builder's fields
// answers, beta, core and coreBuilder. Reports are not sent anywhere: exceptions and log lines
// go to android.util.Log through CrashlyticsCore; keys and the user id are not recorded.
package com.crashlytics.android;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private static Crashlytics started;

    public final CrashlyticsCore core;

    public Crashlytics(Answers answers, Beta beta, CrashlyticsCore core) {
        // Answers and Beta take no part in the stand-in's reports.
        this.core = core;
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

    /** A non-fatal report of throwable: logged when the kit is started, else dropped. */
    public static void logException(Throwable throwable) {
        Crashlytics kit = started;
        if (kit != null) {
            kit.core.logException(throwable);
        }
    }

    /** The user id: not recorded. */
    public static void setUserIdentifier(String identifier) {
    }

    /** A custom key: not recorded. */
    public static void setInt(String key, int value) {
    }

    /** A custom key: not recorded. */
    public static void setString(String key, String value) {
    }

    public static class Builder {
        public Answers answers;
        public Beta beta;
        public CrashlyticsCore core;
        public CrashlyticsCore.Builder coreBuilder;
    }
}
