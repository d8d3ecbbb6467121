package and.p2l.lib.ui;

import android.os.Bundle;

import pages.PageModel;

import screens.BaseActivity;
import screens.SearchFragment;

public class SearchActivity extends BaseActivity {

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public final PageModel getFragmentFactory() {
        return new SearchFragment().pagerModel;
    }
}
