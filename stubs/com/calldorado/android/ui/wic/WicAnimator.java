// Stand-in for the caller-ID SDK's missing class WicAnimator: the overlay's fade in and out.
package com.calldorado.android.ui.wic;

import android.view.View;

public class WicAnimator {
    public interface AnimationEndCallback {
        void onAnimationEnd();
    }

    private static View current;

    public static void animate(View view) {
        current = view;
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200);
    }

    public static void animateOut(View view, final AnimationEndCallback callback) {
        current = view;
        view.animate().alpha(0f).setDuration(200).withEndAction(callback::onAnimationEnd);
    }

    public static void stop() {
        if (current != null) current.animate().cancel();
    }
}
