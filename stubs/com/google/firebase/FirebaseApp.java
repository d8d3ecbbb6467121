// Stand-in for com.google.firebase.FirebaseApp (Firebase is not served by any registry reached
// here). FirebaseApp.initializeApp(context) initializes the default app: it keeps the application
// context, which the Remote Config stand-in uses for its settings file. No Google server is
// contacted.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Creates the default app once; later calls return the same app. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            Context app = context.getApplicationContext();
            defaultApp = new FirebaseApp(app != null ? app : context);
        }
        return defaultApp;
    }

    /** The default app; throws as Firebase does when initializeApp has not run in this process. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
