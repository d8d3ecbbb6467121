package and.p2l.lib.ui.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the older screen that was created last (BaseActivity tracks each one in onCreate).
 */
public final class ActivityTracker {
    private static final ActivityTracker instance = new ActivityTracker();

    private WeakReference<Activity> last;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void track(Activity activity) {
        last = new WeakReference<>(activity);
    }
}
