/*
 * Hosts a list of locations. BaseTemplateActivity drives the loading and showing, and the list
 * controller comes from a new LocationsListFragment.
 */
package and.p2l.lib.ui;

import android.os.Bundle;

import and.callerid.lib.ui.BaseTemplateActivity;
import and.callerid.lib.ui.LocationsListFragment;

import com.albevex.base.ui.ListController;
import com.albevex.base.ui.UiLoadTask;

public class LocationsActivity extends BaseTemplateActivity {

    @Override
    public final void loadInBackground(UiLoadTask.UiData event, UiLoadTask.UiResult state) {
        super.loadInBackground(event, state);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final ListController createListController() {
        // Each call builds a new fragment and hands back only its controller.
        return new LocationsListFragment().controller;
    }
}
