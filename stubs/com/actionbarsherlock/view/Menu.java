// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.Menu (ActionBarSherlock is served by
// no registry reached here). Only what the older screens call: the options menu the activity got
// from Android, wrapped as ActionBarSherlock did on Android 4 and later.
package com.actionbarsherlock.view;

public class Menu {
    final android.view.Menu menu;

    public Menu(android.view.Menu menu) {
        this.menu = menu;
    }

    public MenuItem findItem(int id) {
        android.view.MenuItem item = menu.findItem(id);
        return item == null ? null : new MenuItem(item);
    }
}
