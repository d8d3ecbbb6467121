package com.albevex.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's content fragments (the tabbed pager, the about, search and wizard pages). A
 * screen hands listController to its HostActivity, which adds this fragment as its content.
 */
public class BaseFragment extends Fragment {
    public final ListController listController = new ListController(this);

    /** The layout a subclass shows as its content (0: the subclass makes its own view). */
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutId() == 0 ? super.onCreateView(inflater, container, savedInstanceState) : inflater.inflate(getLayoutId(), container, false);
    }
}
