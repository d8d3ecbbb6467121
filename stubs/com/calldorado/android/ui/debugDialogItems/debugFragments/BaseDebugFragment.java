// Stand-in for the caller-ID SDK's missing class BaseDebugFragment: the base of the debug screen's
// pages. A page either inflates its layout (getLayoutId, then initViews) or builds its view in code
// (buildContentView, else createView); its tab title is its page name.
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class BaseDebugFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() != 0) return initViews(inflater.inflate(getLayoutId(), container, false));
        View view = buildContentView(container);
        return view != null ? view : createView(container);
    }

    public String getTitle() { return getPageName(); }

    public String getPageName() {
        return getArguments() == null ? "" : getArguments().getString("PAGE_NAME_KEY", "");
    }

    /** The page became the selected tab. */
    public void onShown() {
        if (getView() == null) return;
        refresh();
        onPageSelected();
        scrollToBottom();
    }

    protected int getLayoutId() { return 0; }

    protected View initViews(View view) { return view; }

    protected View buildContentView(View parent) { return null; }

    protected View createView(View parent) { return null; }

    protected int getLayoutHeight() { return ViewGroup.LayoutParams.WRAP_CONTENT; }

    protected int getIconResId() { return -1; }

    public void refresh() {}

    public void onPageSelected() {}

    public void scrollToBottom() {}

    /** A one-pixel grey line between sections. */
    protected View createSeparator() {
        View line = new View(getContext());
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }

    protected View createDivider() { return createSeparator(); }
}
