/*
 * Hosts the about screen by building an AboutFragment and passing its list controller to the
 * template activity.
 */
package and.callerid.lib.ui;

import android.os.Bundle;

import com.albevex.base.ui.ListController;

public class AboutActivity extends BaseTemplateActivity {

    @Override
    public final ListController createListController() {
        AboutFragment f = new AboutFragment();
        return f.listController;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
