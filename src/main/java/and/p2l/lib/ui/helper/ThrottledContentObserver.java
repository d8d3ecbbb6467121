/*
 * Forwards content changes to a listener and drops any change that comes within minIntervalMs of
 * the last forwarded one. The listener and the activity are held by weak reference, so once either
 * is collected, notifying or registering is skipped without error. registerObserver watches a URI
 * and its descendants through the activity's content resolver. unregisterObserver detaches the
 * observer and drops the listener, after which changes reach no one.
 */
package and.p2l.lib.ui.helper;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Content observer that forwards changes to a listener, no more often than minIntervalMs.
 */
public class ThrottledContentObserver extends ContentObserver {

    private WeakReference<ContentChangeListener> listener;

    private WeakReference<Activity> activity;

    /**
     * lastNotifyTime starts at 0, so the first change always passes. With a 0 interval, only
     * changes in the same millisecond as the last one are dropped.
     */
    long lastNotifyTime = 0, minIntervalMs = 0;

    public ThrottledContentObserver(ContentChangeListener listener, Activity activity, Handler handler) {

        super(handler);

        setListener(listener);

        this.activity = new WeakReference<Activity>(activity);
    }

    public final void setListener(ContentChangeListener listener) {

        if (listener != null) {
            this.listener = new WeakReference<ContentChangeListener>(listener);
        }
    }

    @Override
    public boolean deliverSelfNotifications() {

        return true;
    }

    @Override
    public void onChange(boolean selfChange) {

        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {

        super.onChange(selfChange);

        long currentTime = System.currentTimeMillis();

        // Dropped changes are not queued. For example, with a 10 s interval and a forwarded change
        // at 100000 ms, a change at 105000 is lost, and only one at 110001 or later is forwarded.
        if (currentTime - lastNotifyTime > minIntervalMs) {

            synchronized (this) {

                lastNotifyTime = currentTime;

                ContentChangeListener listener = this.listener == null ? null : this.listener.get();

                if (listener != null)
                    listener.onContentChanged();
            }
        }
    }

    public final void registerObserver(Uri uri) {

        Activity activity = (this.activity == null) ? null : this.activity.get();

        if (activity != null) {

            try {
                activity.getContentResolver().registerContentObserver(uri, true, this);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void unregisterObserver() {

        Activity activity = (this.activity == null) ? null : this.activity.get();

        if (activity != null) {
            activity.getContentResolver().unregisterContentObserver(this);
        }

        listener = null;
    }

    public interface ContentChangeListener {

        void onContentChanged();
    }
}
