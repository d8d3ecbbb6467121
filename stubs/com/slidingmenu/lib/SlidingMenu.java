// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (not served by any
// registry reached here). Only the setters the older screens call, under the obfuscated names they
// call them by (by their argument types: setSlidingEnabled, setTouchModeAbove, setBehindWidth,
// setShadowWidthRes, setShadowDrawable, setBehindScrollScale, setFadeDegree). The values are kept;
// the menu is not drawn beside the content.
package com.slidingmenu.lib;

import android.view.View;

public class SlidingMenu {
    public boolean slidingEnabled = true;
    public int touchModeAbove;
    public int behindWidth;
    public int shadowWidthRes;
    public int shadowDrawableRes;
    public float behindScrollScale;
    public float fadeDegree;
    /** The view behind the content (the menu), set through the activity's setBehindContentView. */
    public View behindView;
    public boolean menuShowing;

    public void a(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void b(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void a(int width) {
        behindWidth = width;
    }

    public void d(int resId) {
        shadowWidthRes = resId;
    }

    public void c(int resId) {
        shadowDrawableRes = resId;
    }

    public void a(float scale) {
        behindScrollScale = scale;
    }

    public void b(float degree) {
        fadeDegree = degree;
    }
}
