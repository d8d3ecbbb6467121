// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu (not served by any
// registry reached here). Only the setters the older screens call. The menu is not drawn beside
// the content, so the values are not kept.
package com.slidingmenu.lib;

public class SlidingMenu {
    public void setSlidingEnabled(boolean enabled) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindWidth(int width) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setFadeDegree(float degree) {
    }
}
