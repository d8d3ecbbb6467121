package and.p2l.lib.ui.helper;

import android.app.Activity;
import android.os.Handler;

/**
 * Content observer that notifies at most once every ten seconds.
 */
public final class FastContentObserver extends ThrottledContentObserver {
    
    public FastContentObserver(ContentChangeListener listener, Activity activity, Handler handler) {

        super(listener, activity, handler);

        setListener(listener);

        // 10,000 ms, replacing the base default of 0, which forwards every change.
        minIntervalMs = 10 * 1000L;
    }
}
