package and.p2l.lib.ui;

import android.os.Bundle;

import pages.ActivityTabs;
import pages.PageModel;

import screens.BaseActivity;
import screens.LocationsFragment;

public class LocationsActivity extends BaseActivity {

    @Override
    public final void onTabEvent(ActivityTabs.TabEvent event, ActivityTabs.TabState state) {
        super.onTabEvent(event, state);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final PageModel getFragmentFactory() {
        return new LocationsFragment().listModel;
    }
}
