package com.albevex.base.ui;

import android.app.LoaderManager;
import android.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.albevex.base.R;
import com.albevex.base.data.DataProvider;
import com.albevex.base.loader.ListCursorLoader;
import com.albevex.base.loader.QueryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Ties a content fragment to its host activity: the host adds {@link #fragment}; for a
 * CursorListFragment it also makes the list view and runs the fragment's loader, whose rows come
 * from {@link #query} (or from the loader a subclass builds).
 */
public class ListController {

    /** What a list shows: its columns and the rows that match the filter set by setFilter. */
    public static class ListQuery {
        public String filter;
        private final String[] columns;

        public ListQuery(String[] columns) {
            this.columns = columns;
        }

        public String[] getSource() {
            return columns;
        }

        /** The rows (one value per column) matching filter; override to read them. */
        public List<String[]> readRows(String filter) {
            return new ArrayList<>();
        }
    }

    public final Fragment fragment;
    public ListQuery query;
    /** The query class whose rows the list shows (set before init). */
    public DataProvider provider;
    /** The layout createView inflates; it holds list_view, floating_header, empty_message, empty_progress. */
    public int layoutId = R.layout.fragment_list;
    public View rootView;
    public ListView listView;

    public ListController(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Readies the query over provider: the provider takes the host activity's extras (loadArguments,
     * e.g. a LocationObject), and query reads the provider's rows with its filter as searchText.
     * Without a provider nothing changes (the fragment builds its own loader).
     */
    public void init() {
        if (provider == null) {
            return;
        }
        final DataProvider p = provider;
        android.app.Activity host = fragment.getActivity();
        p.loadArguments(host != null && host.getIntent() != null ? host.getIntent().getExtras() : null);
        query = new ListQuery(p.projection) {
            @Override
            public List<String[]> readRows(String filter) {
                p.searchText = filter;
                return QueryHelper.queryRows(false, null, null, p);
            }
        };
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(layoutId, container, false);
        listView = rootView.findViewById(R.id.list_view);
        listView.setEmptyView(rootView.findViewById(R.id.empty_message));
        return rootView;
    }

    public int getLoaderId() {
        return System.identityHashCode(fragment);
    }

    /** Starts the list's loader once the fragment is in its host. */
    public void onActivityCreated() {
        if (fragment instanceof LoaderManager.LoaderCallbacks && fragment.getActivity() != null) {
            fragment.getActivity().getLoaderManager()
                    .initLoader(getLoaderId(), null, (LoaderManager.LoaderCallbacks) fragment);
        }
    }

    /**
     * Takes the header rows the loader marked into the fragment's header positions, on the main
     * thread just before the fragment shows the loader's cursor, so the two always fit.
     */
    public void onLoadFinished() {
        if (!(fragment instanceof CursorListFragment) || fragment.getActivity() == null) {
            return;
        }
        Loader<?> loader = fragment.getActivity().getLoaderManager().getLoader(getLoaderId());
        CursorListFragment list = (CursorListFragment) fragment;
        if (loader instanceof ListCursorLoader) {
            list.headerPositions.clear();
            list.headerPositions.addAll(((ListCursorLoader) loader).headerPositions);
        }
    }

    public void onLoaderReset() {
    }
}
