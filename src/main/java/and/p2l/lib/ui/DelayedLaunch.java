package and.p2l.lib.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the next screen, with the given intent flags, and closes the one it is posted from, so
 * Back does not return to it.
 */
public final class DelayedLaunch implements Runnable {
    private final int flags;
    private final Activity activity;
    private final Class<?> next;

    public DelayedLaunch(int flags, Activity activity, Class<?> next) {
        this.flags = flags;
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, next).addFlags(flags));
        activity.finish();
    }
}
