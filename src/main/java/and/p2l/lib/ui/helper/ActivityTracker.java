package and.p2l.lib.ui.helper;

import android.app.Activity;

/**
 * Told of each older screen as it is created (BaseActivity tracks each one in onCreate).
 */
public final class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    /** Nothing reads the last screen, so none is kept. */
    public void track(Activity activity) {
    }
}
