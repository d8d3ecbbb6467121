/*
 * Hosts the about screen. Its page content comes from the page model of a new AboutFragment, and
 * its lifecycle hooks just defer to BaseActivity.
 */
package and.p2l.lib.ui;

import android.os.Bundle;

import pages.PageModel;

import screens.AboutFragment;
import screens.BaseActivity;

public class AboutActivity extends BaseActivity {

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final PageModel getFragmentFactory() {
        return new AboutFragment().pagerModel;
    }
}
