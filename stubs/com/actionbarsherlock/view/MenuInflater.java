// Stand-in for ActionBarSherlock's com.actionbarsherlock.view.MenuInflater (not served): inflates
// a menu resource into the Android menu that the given Menu wraps.
package com.actionbarsherlock.view;

public class MenuInflater {
    private final android.view.MenuInflater inflater;

    public MenuInflater(android.view.MenuInflater inflater) {
        this.inflater = inflater;
    }

    public void inflate(int menuRes, Menu menu) {
        inflater.inflate(menuRes, menu.menu);
    }
}
