package and.p2l.lib.ui;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls a scroll view to its end (the button below the cards), at the given horizontal offset.
 */
public final class ScrollRunnable implements Runnable {
    private final ScrollView scrollView;
    private final int x;

    public ScrollRunnable(ScrollView scrollView, int x) {
        this.scrollView = scrollView;
        this.x = x;
    }

    @Override
    public void run() {
        View content = scrollView.getChildAt(0);
        if (content != null) {
            scrollView.smoothScrollTo(x, content.getBottom());
        }
    }
}
