// Stand-in for the caller-ID SDK's missing debug page OverviewCalldoradoFragment (tab "Overview"):
// its caller hands it only its page name, which it shows.
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class OverviewCalldoradoFragment extends BaseDebugFragment {
    public static OverviewCalldoradoFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("PAGE_NAME_KEY", "Overview");
        OverviewCalldoradoFragment fragment = new OverviewCalldoradoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(View parent) {
        TextView text = new TextView(getContext());
        text.setText(getPageName());
        return text;
    }
}
