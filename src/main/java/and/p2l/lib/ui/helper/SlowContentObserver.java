package and.p2l.lib.ui.helper;

import android.app.Activity;
import android.os.Handler;

/**
 * Content observer that notifies at most once every ten minutes.
 */
public final class SlowContentObserver extends ThrottledContentObserver {
    
    public SlowContentObserver(ContentChangeListener listener, Activity activity, Handler handler) {

        super(listener, activity, handler);

        setListener(listener);

        // 600,000 ms, set after super so it replaces the base default of 0.
        minIntervalMs = 10 * 60 * 1000L;
    }
}
