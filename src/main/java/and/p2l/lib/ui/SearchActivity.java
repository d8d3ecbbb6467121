package and.p2l.lib.ui;

import android.os.Bundle;

import com.albevex.base.ui.ListController;

import and.callerid.lib.ui.BaseTemplateActivity;
import and.callerid.lib.ui.SearchFragment;

public class SearchActivity extends BaseTemplateActivity {

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final ListController createListController() {
        return new SearchFragment().listController;
    }
}
