// Stand-in for Fabric's io.fabric.sdk.android.Fabric (not served by any registry reached here).
// Fabric.with(context, kits) starts the kits: a Crashlytics kit passed in becomes the one that
// Crashlytics.getInstance() returns. Nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public final class Fabric {
    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Object kit : kits) {
                if (kit instanceof Crashlytics) {
                    Crashlytics.start((Crashlytics) kit);
                }
            }
        }
        return singleton;
    }
}
