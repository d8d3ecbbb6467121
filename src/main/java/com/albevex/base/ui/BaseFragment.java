package com.albevex.base.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's content fragments (the tabbed pager, the about, search and wizard pages).
 */
public class BaseFragment extends Fragment {
}
