// Stand-in for the caller-ID SDK's missing class WicLayoutListener: once the overlay is laid out,
// its touches go to the fling detector and a drag moves the overlay window up or down.
package com.calldorado.android.ui.wic;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class WicLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final GestureDetector detector;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params;
    private final RelativeLayout container;
    private final WICLayoutType wicLayout;
    private float lastY;

    public WicLayoutListener(Context context, GestureDetector detector, WindowManager windowManager, WindowManager.LayoutParams params,
                             RelativeLayout container, WICLayoutType wicLayout, WICController controller, ViewTreeObserver observer) {
        this.detector = detector;
        this.windowManager = windowManager;
        this.params = params;
        this.container = container;
        this.wicLayout = wicLayout;
    }

    @Override
    public void onGlobalLayout() {
        wicLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        wicLayout.setOnTouchListener((v, e) -> {
            if (detector.onTouchEvent(e)) return true;
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) lastY = e.getRawY();
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE && container.getParent() != null) {
                params.y += (int) (e.getRawY() - lastY);
                lastY = e.getRawY();
                windowManager.updateViewLayout(container, params);
            }
            return true;
        });
    }
}
