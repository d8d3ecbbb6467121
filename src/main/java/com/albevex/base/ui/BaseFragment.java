package com.albevex.base.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's content fragments (the tabbed pager, the about, search and wizard pages). A
 * screen hands listController to its HostActivity, which adds this fragment as its content.
 */
public class BaseFragment extends Fragment {
    public final ListController listController = new ListController(this);
}
