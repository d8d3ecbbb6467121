/*
 * Tab pager for blocked numbers and blocked logs, with a third log tab only while this app is the
 * default SMS app. The adapter builds its fragments, titles and icons in three separate steps, and
 * each step sizes its array from countTabs. All three arrays must end up the same length for the
 * pager. Both log tabs use the same fragment class and differ only in their BlockedLogsType
 * argument. The pager always opens on the blocked numbers tab.
 */
package and.p2l.lib.ui.tabs;

import and.p2l.R;
import and.callerid.lib.ui.BlockedLogsFragment;
import and.callerid.lib.ui.BlockedNumbersFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.albevex.base.ui.viewpager.TabbedPagerFragment;
import com.albevex.core.libs.sms.DefaultSmsApp;

/**
 * Tabs for blocked numbers and blocked call (and SMS) logs.
 */
public class BlockedTabsFragment extends TabbedPagerFragment {
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {

        return super.onCreateView(inflater, group, bundle);
    }

    @Override
    public final TabPagerAdapter createAdapter() {

        // Uses the activity's fragment manager, so the tab fragments are managed by the activity
        // and not by this fragment's child manager.
        adapter = new BlockedTabsAdapter(getActivity().getSupportFragmentManager(), getActivity());

        return adapter;
    }

    @Override
    public final int getInitialPage() {

        return 0;
    }

    protected final class BlockedTabsAdapter extends TabPagerAdapter {
        
        public BlockedTabsAdapter(FragmentManager fragmentManager, Context paramContext) {

            super(fragmentManager, paramContext);
        }

        // The SMS tab is only shown while this app is the default SMS app
        private static int countTabs() {

            // Asked again in each setup step, so the array lengths agree only if the default SMS
            // state does not change between the steps.
            if (DefaultSmsApp.getInstance().isDefaultSmsApp())
                return 3;
            else
                return 2;
        }

        @Override
        protected final void createFragments() {

            fragments = new Fragment[countTabs()];

            fragments[0] = new BlockedNumbersFragment();
            fragments[1] = new BlockedLogsFragment();
            Bundle bundle1 = new Bundle(1);
            // The third tab uses the same key with 15 in place of 14.
            bundle1.putInt("BlockedLogsType", 14);
            fragments[1].setArguments(bundle1);

            if (DefaultSmsApp.getInstance().isDefaultSmsApp()) {
                fragments[2] = new BlockedLogsFragment();
                Bundle bundle2 = new Bundle(1);
                bundle2.putInt("BlockedLogsType", 15);
                fragments[2].setArguments(bundle2);
            }
        }

        @Override
        protected final void loadResources(Context paramContext) {

            titles = new String[countTabs()];

            titles[0] = paramContext.getString(R.string.title_blocked_numbers);
            titles[1] = paramContext.getString(R.string.title_blocked_logs_call);

            if (DefaultSmsApp.getInstance().isDefaultSmsApp())
                titles[2] = paramContext.getString(R.string.title_blocked_logs_sms);
        }

        @Override
        protected final void finishSetup() {

            tabIcons = new int[countTabs()];

            tabIcons[0] = R.drawable.ks_blocked_viewpager_numbers;
            tabIcons[1] = R.drawable.ks_blocked_viewpager_call_log;

            // The SMS log tab reuses the call log icon.
            if (DefaultSmsApp.getInstance().isDefaultSmsApp())
                tabIcons[2] = R.drawable.ks_blocked_viewpager_call_log;
        }
    }
}
