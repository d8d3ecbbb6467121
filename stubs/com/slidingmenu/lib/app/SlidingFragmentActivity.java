// Stand-in for the SlidingMenu library's com.slidingmenu.lib.app.SlidingFragmentActivity in its
// ActionBarSherlock build (neither library is served by a registry reached here). The screens built
// on it get an action bar (getSupportActionBar: AppCompat's, as ActionBarSherlock handed Android's
// own on Android 4 and later), getSupportMenuInflater and the options menu as ActionBarSherlock's
// Menu and MenuItem, and the sliding menu: setBehindContentView, getSlidingMenu and toggle; the menu
// is not drawn, so they keep nothing.
package com.slidingmenu.lib.app;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends AppCompatActivity {
    private final SlidingMenu slidingMenu = new SlidingMenu();

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setBehindContentView(View view) {
    }

    public void toggle() {
    }

    public MenuInflater getSupportMenuInflater() {
        return new MenuInflater(getMenuInflater());
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        return onCreateOptionsMenu(new Menu(menu));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItem(item));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
