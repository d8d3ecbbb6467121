// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (not served by any
// registry reached here). Only the setters the older screens call, under the obfuscated names they
// call them by (by their argument types: setSlidingEnabled, setTouchModeAbove, setBehindWidth,
// setShadowWidthRes, setShadowDrawable, setBehindScrollScale, setFadeDegree). The menu is not
// drawn beside the content, so the values are not kept.
package com.slidingmenu.lib;

public class SlidingMenu {
    public void a(boolean enabled) {
    }

    public void b(int touchMode) {
    }

    public void a(int width) {
    }

    public void d(int resId) {
    }

    public void c(int resId) {
    }

    public void a(float scale) {
    }

    public void b(float degree) {
    }
}
