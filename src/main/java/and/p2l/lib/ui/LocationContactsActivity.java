package and.p2l.lib.ui;

import and.p2l.R;
import and.p2l.lib.provider.calllog.ContactLocationProvider;

import android.os.Bundle;

import and.callerid.lib.ui.BaseTemplateActivity;
import and.callerid.lib.ui.CallLogFragment;

import com.albevex.base.ui.ListController;
import com.albevex.base.ui.UiLoadTask;

public class LocationContactsActivity extends BaseTemplateActivity {

    @Override
    public final void loadInBackground(UiLoadTask.UiData event, UiLoadTask.UiResult state) {
        super.loadInBackground(event, state);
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
    public final ListController createListController() {
        return new LocationContactsFragment().controller;
    }

    /**
     * The query becomes the shown list's filter (contact name or number), and the list is
     * reloaded. Nothing happens before the list is created.
     */
    public final void onSearchQuery(String query) {
        if(controller != null) {
            LocationContactsFragment listFragment = (LocationContactsFragment) controller.fragment;
            listFragment.setFilter(query);
        }
    }

    /**
     * The contacts of the location in the host's "LocationObject" extra: the phone_details rows
     * of that country, state and city (ContactLocationProvider), shown as the contacts list shows
     * its rows.
     */
    public static class LocationContactsFragment extends CallLogFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            controller.provider = new ContactLocationProvider();
            controller.init();
        }
    }
}
