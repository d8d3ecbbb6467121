// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.EasyTracker (not
// served by any registry reached here), with the calls BaseActivity makes: activity start and
// stop are tracked by nothing and sent nowhere.
package com.google.analytics.tracking.android;

import android.app.Activity;

public final class EasyTracker {
    private static final EasyTracker instance = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return instance;
    }

    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
