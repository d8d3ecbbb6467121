package screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Shows or hides a view kept out of sight by a negative bottom margin (as HideLayoutListener
 * leaves the drawer's theme buttons): a hidden view slides in to margin 0, a shown one slides out
 * and is gone.
 */
public final class ToggleAnimation extends Animation {
    private final View view;
    private final LinearLayout.LayoutParams params;
    private final boolean show;
    private final int from;
    private final int to;

    public ToggleAnimation(View view) {
        this.view = view;
        params = (LinearLayout.LayoutParams) view.getLayoutParams();
        show = view.getVisibility() != View.VISIBLE;
        from = params.bottomMargin;
        to = show ? 0 : -view.getHeight();
        setDuration(300);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        params.bottomMargin = from + Math.round((to - from) * interpolatedTime);
        view.requestLayout();
        if (interpolatedTime >= 1f && !show) {
            view.setVisibility(View.GONE);
        }
    }
}
