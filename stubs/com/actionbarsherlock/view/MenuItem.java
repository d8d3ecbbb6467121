// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.MenuItem (not served). Only what the
// older screens call, passed on to the Android menu item it wraps.
package com.actionbarsherlock.view;

import android.view.View;

public class MenuItem {
    public static final int SHOW_AS_ACTION_NEVER = android.view.MenuItem.SHOW_AS_ACTION_NEVER;
    public static final int SHOW_AS_ACTION_ALWAYS = android.view.MenuItem.SHOW_AS_ACTION_ALWAYS;

    final android.view.MenuItem item;

    public MenuItem(android.view.MenuItem item) {
        this.item = item;
    }

    public int getItemId() {
        return item.getItemId();
    }

    public void setShowAsAction(int actionEnum) {
        item.setShowAsAction(actionEnum);
    }

    public MenuItem setActionView(int resId) {
        item.setActionView(resId);
        return this;
    }

    public MenuItem setActionView(View view) {
        item.setActionView(view);
        return this;
    }

    public MenuItem setVisible(boolean visible) {
        item.setVisible(visible);
        return this;
    }
}
