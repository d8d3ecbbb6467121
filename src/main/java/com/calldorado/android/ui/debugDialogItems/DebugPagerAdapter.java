/*
 * Supplies the six debug pages to the ViewPager, creating each fragment on first request and then
 * returning it from a FragmentCache, so titles, pager items and DebugActivity's onShown calls use
 * the same instances.
 */
package com.calldorado.android.ui.debugDialogItems;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.prefs.FragmentCache;

import com.calldorado.android.Logger;
import com.calldorado.android.ui.debugDialogItems.debugFragments.AdFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.BaseDebugFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.NetworkDebugFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.OverviewCalldoradoFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.ServerFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.SettingsFragment;
import com.calldorado.android.ui.debugDialogItems.debugFragments.StatsFragment;

public class DebugPagerAdapter extends FragmentPagerAdapter {

    private FragmentCache fragments;

    private static final String logTag = DebugPagerAdapter.class.getSimpleName();

    public DebugPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments = new FragmentCache();
    }

    public final BaseDebugFragment getFragment(int i) {
        if (fragments.hasIndex(i))
        {
            Logger.debug(logTag,"Fragment exists, returning it");
            return fragments.get(i);
        }
        else
        {
            Logger.debug(logTag,"Fragment does not exists, making new");
            BaseDebugFragment baseFragment = null;

            // Only positions 0 to 5 match a case; any other index leaves baseFragment null, and
            // that null is cached and returned.
            switch (i)
            {
                case 0:
                    baseFragment = OverviewCalldoradoFragment.newInstance();
                    break;

                case 1:
                    baseFragment = AdFragment.newInstance();
                    break;

                case 2:
                    baseFragment = ServerFragment.newInstance();
                    break;

                case 3:
                    baseFragment = StatsFragment.newInstance();
                    break;

                case 4:
                    baseFragment = SettingsFragment.newInstance();
                    break;

                case 5:
                    baseFragment = NetworkDebugFragment.newInstance();
                    break;
            }
            fragments.add(baseFragment);
            return baseFragment;
        }
    }

    @Override
    public final CharSequence getPageTitle(int i) {
        // Asking for a title creates the fragment if needed, so the tab setup fills the cache.
        return getFragment(i).getTitle();
    }

    @Override
    public final int getCount() {
        // Must agree with the six cases in getFragment and the tab loop in DebugActivity.
        return 6;
    }

    /**
     * FragmentPagerAdapter calls this only when its FragmentManager has no fragment for the
     * position, and it receives the cached instance.
     */
    @Override
    public final Fragment getItem(int i) {
        return getFragment(i);
    }

}
