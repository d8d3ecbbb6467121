/*
 * Home screen pager with tabs for search, recent calls when telephony info is ready, locations and
 * contacts. The adapter fixes the tab count each time createFragments runs, and the title and icon
 * steps follow the same order. The last opened tab is saved on every page change and restored as
 * the initial page, and the page index is passed to the home activity to update its menu. A
 * contacts observer is registered for the fragment's lifetime. It is throttled to one change every
 * ten minutes and only logs.
 */
package and.p2l.lib.ui.tabs;

import and.p2l.R;
import and.carrier.lib.lookup.DefaultSettings;
import and.callerid.lib.ui.HomeActivity;
import and.callerid.lib.ui.ContactsFragment;
import and.callerid.lib.ui.LocationsListFragment;
import and.callerid.lib.ui.RecentLogsFragment2;
import and.callerid.lib.ui.SearchFragment;
import and.p2l.lib.ui.helper.SlowContentObserver;
import and.p2l.lib.ui.helper.ThrottledContentObserver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.albevex.base.ui.viewpager.TabbedPagerFragment;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;

import timber.log.Timber;

/**
 * Home screen tabs: search, optional recent calls, locations and contacts.
 */
public class HomeTabsFragment extends TabbedPagerFragment implements ThrottledContentObserver.ContentChangeListener {
    
    private SlowContentObserver contactsObserver;
    
    private HomeActivity homeActivity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The cast assumes the host is a HomeActivity; the reference is kept for the menu updates
        // in onPageSelected.
        homeActivity = (HomeActivity)getActivity();

        // Registered in onCreate and unregistered in onDestroy, so it spans the whole fragment
        // lifetime, not only the time the fragment is visible. The Contacts URI is watched
        // together with its descendants.
        contactsObserver = new SlowContentObserver(this, getActivity(), new Handler());

        contactsObserver.registerObserver(ContactsContract.Contacts.CONTENT_URI);
    }

    @Override
    public void onDestroy() {

        contactsObserver.unregisterObserver();

        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {

        return super.onCreateView(inflater, group, bundle);
    }

    @Override
    public final TabPagerAdapter createAdapter() {

        adapter = new HomeTabsAdapter(getActivity().getSupportFragmentManager(), getActivity());

        return adapter;
    }

    @Override
    public final int getInitialPage() {

        // The tab count varies, so a saved index can point at a different tab; for example, index
        // 2 is locations when recent calls are shown but contacts when they are not.
        int selected = DefaultSettings.getInstance().getInt("HOME_TAB_LAST_OPEN");
        
        // A negative index falls back to page 1. An index at or above the tab count also falls back,
        // but only once the adapter exists.
        if (selected < 0 || (adapter != null && selected >= adapter.fragments.length))
            selected = 1;
        
        return selected;
    }

    @Override
    public final void onPageSelected(int paramInt) {

        // Saved on every page change, and getInitialPage restores this value the next time the
        // pager is built.
        DefaultSettings.getInstance().putInt("HOME_TAB_LAST_OPEN", paramInt);
        homeActivity.updateMenuVisibility(paramInt);
        super.onPageSelected(paramInt);
    }

    @Override
    public final void onContentChanged() {

        Timber.d("onContentChange");
    }

    public final class HomeTabsAdapter extends TabPagerAdapter {

        /**
         * Set only by initCount, so it reflects telephony readiness at the last createFragments;
         * readiness that arrives later does not add the tab until the fragments are built again.
         */
        public boolean showRecentCalls;

        public HomeTabsAdapter(FragmentManager fragmentManager, Context paramContext) {

            super(fragmentManager, paramContext);
        }

        public final void initCount() {

            tabCount = 3;

            // showRecentCalls is fixed here, so createFragments runs initCount before the others.
            // Their i++ order must match, e.g. locations is index 2 with recent calls and index 1
            // without.
            if (isExtraTabEnabled()) {
                tabCount = tabCount + 1;
                showRecentCalls = true;
            }
            else {
                showRecentCalls = false;
            }
        }

        @Override
        public final void createFragments() {

            initCount();
            fragments = new Fragment[tabCount];

            int i = 0;

            fragments[i++] = new SearchFragment();

            if (showRecentCalls) 
                fragments[i++] = new RecentLogsFragment2();

            fragments[i++] = new LocationsListFragment();
            fragments[i++] = new ContactsFragment();
        }

        @Override
        public final void loadResources(Context paramContext) {

            titles = new String[tabCount];

            int i = 0;

            titles[i++] = paramContext.getString(R.string.title_search_number);

            if (showRecentCalls) 
                titles[i++] = paramContext.getString(R.string.title_recent_calls);

            titles[i++] = paramContext.getString(R.string.title_locations);
            titles[i++] = paramContext.getString(R.string.title_contacts);
        }

        @Override
        public final void finishSetup() {

            tabIcons = new int[tabCount];

            int i = 0;

            // The search tab uses the same drawable as the recent calls tab.
            tabIcons[i++] = R.drawable.ks_home_viewpager_recent;

            if (showRecentCalls)
                tabIcons[i++] = R.drawable.ks_home_viewpager_recent;

            tabIcons[i++] = R.drawable.ks_home_viewpager_locations;
            tabIcons[i++] = R.drawable.ks_home_viewpager_contacts;
        }
    }

    // The recent calls tab is shown once telephony info is ready
    public static boolean isExtraTabEnabled() {

        TelephonyInfoCollector telephonyInfoCollector = TelephonyInfoCollector.getInstance();
        
        // The ready flag is read fresh on each call, while the adapter samples it only in
        // initCount.
        if (telephonyInfoCollector.ready)
            return true;

        return false;
    }
}
