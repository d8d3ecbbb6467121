package and.p2l.lib.ui;

import and.p2l.R;

import android.os.Bundle;

import loaders.AppContext;

import pages.ActivityTabs;
import pages.PageFragment;
import pages.PageModel;

import screens.BaseActivity;
import screens.LocationContactsFragment;

public class LocationContactsActivity extends BaseActivity {

    @Override
    public final void onTabEvent(ActivityTabs.TabEvent event, ActivityTabs.TabState state) {
        super.onTabEvent(event, state);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final int getMenuResource() {
        return R.menu.search;
    }

    @Override
    public final PageModel getFragmentFactory() {
        return new LocationContactsFragment().listModel;
    }

    /**
     * The query is written into the shown fragment's app context and the fragment is reloaded.
     * Nothing happens if pageModel, its fragment, the list model or the app context is null. The
     * fragment must be a LocationContactsFragment or the cast fails.
     */
    @Override
    public final void setSearchQuery(String query) {
        if(pageModel != null) {
            PageFragment pageFragment = (PageFragment) pageModel.fragment;

            if (pageFragment != null) {
                LocationContactsFragment listFragment = (LocationContactsFragment) pageFragment;
                PageModel pageWrapper = listFragment.listModel;
                if(pageWrapper != null) {
                    AppContext options = pageWrapper.appContext;
                    if(options != null) {
                        options.query = query;

                        listFragment.reload();
                    }
                }
            }
        }
    }
}
