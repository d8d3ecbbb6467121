// Stand-in for the caller-ID SDK's missing class FlingGestureListener: a fling across the overlay
// dismisses it; a single tap is handed on to the overlay as a click.
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
    public interface FlingCallback {
        void onFlingDetected();
    }

    private final int minVelocity;
    private final FlingCallback callback;
    private final View view;

    public FlingGestureListener(Context context, View view, FlingCallback callback) {
        this.callback = callback;
        this.view = view;
        minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onDown(MotionEvent e) { return true; }

    @Override
    public boolean onSingleTapUp(MotionEvent e) { return view.performClick(); }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (Math.abs(velocityX) < minVelocity && Math.abs(velocityY) < minVelocity) return false;
        callback.onFlingDetected();
        return true;
    }
}
