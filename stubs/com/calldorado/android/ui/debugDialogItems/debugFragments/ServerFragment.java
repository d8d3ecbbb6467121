// Stand-in for the caller-ID SDK's missing debug page ServerFragment (tab "Server"): its caller
// hands it only its page name, which it shows, with DebugHelper's two debug-config requests
// (fetch and apply, post) and their state.
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.android.ui.debugDialogItems.DebugHelper;

public class ServerFragment extends BaseDebugFragment {
    public static ServerFragment newInstance() {
        Bundle args = new Bundle();
        args.putString("PAGE_NAME_KEY", "Server");
        ServerFragment fragment = new ServerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(View parent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView state = new TextView(getContext());
        state.setText(getPageName());
        final DebugHelper.LoadCallback callback = new DebugHelper.LoadCallback() {
            @Override public void onStart() { state.setText("Loading"); }
            @Override public void onFinish() { state.setText("Done"); }
        };
        Button fetch = new Button(getContext());
        fetch.setText("Fetch debug config");
        fetch.setOnClickListener(v -> DebugHelper.fetchDebugConfig(getContext(), callback));
        Button post = new Button(getContext());
        post.setText("Post debug config");
        post.setOnClickListener(v -> DebugHelper.postDebugObject(getContext(), callback));
        layout.addView(state);
        layout.addView(fetch);
        layout.addView(post);
        return layout;
    }
}
