/*
 * Common base for the template activities built on HostActivity: it picks the theme, starts ads
 * and banner loading during the background load, registers the finish-all receiver and handles the
 * shared options menu. The filter menu items are posted as a sticky ProviderHolder event and saved
 * to settings on a worker thread. The refresh item shows progress through setRefreshing, and the
 * search field forwards its text to onSearchQuery. Subclasses set showHelpWizard and
 * isDefaultEnabled and may override getContentLayoutId and onSearchQuery. The receiver registered
 * in onCreate is unregistered in onDestroy, so those two calls must stay paired.
 */
package and.callerid.lib.ui;

import and.p2l.LicenseConfig;
import and.p2l.R;
import and.p2l.lib.ads.BannerManager;
import and.p2l.lib.ads.BannerState;
import and.p2l.lib.app.RemoteConfigSettings;
import and.p2l.lib.holder.ProviderHolder;
import and.p2l.lib.provider.calllog.ProviderBase.CallFilter;
import and.p2l.lib.ui.helper.FinishAllActivities;
import com.albevex.core.util.AppSettings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import com.albevex.ads.AdManager;
import com.albevex.ads.AdPolicy;
import com.albevex.base.events.UiResultEvent;
import com.albevex.base.ui.HostActivity;
import com.albevex.base.ui.UiLoadTask.UiData;
import com.albevex.base.ui.UiLoadTask.UiResult;
import com.albevex.core.CoreApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public abstract class BaseTemplateActivity extends HostActivity {
    /**
     * When false, onResume leaves the banners and the native ad container untouched; subclasses
     * such as the premium screen clear it in their constructor.
     */
    protected boolean showHelpWizard = true;
    protected boolean isDefaultEnabled=true;

    @Override
    public int getThemeStyle() {
        return and.p2l.lib.ui.helper.ThemeManager.getInstance().getCurrentThemeStyle();
    }

    @Override
    public void onPreCreate() {
        super.onPreCreate();
    }

    /**
     * Runs after the base load: it initializes the ad manager with the license type and the remote
     * interstitial count, then starts banner loading once.
     */
    @Override
    public void loadInBackground(UiData uiData, UiResult uiResult) {
        super.loadInBackground(uiData, uiResult);

        /*** ads ***/
        AdManager.INSTANCE.initialize(getApplicationContext(), LicenseConfig.LICENSE_TYPE, RemoteConfigSettings.interstitialCount);

        BannerState bannerState = BannerState.getInstance();
        // Either index still at -1 means the shared BannerState was never set up; both are filled
        // before loadBanners, so later loads find them set and skip the reload.
        if (bannerState.selectedIndex == -1 || bannerState.pendingIndex == -1) {
            bannerState.selectedIndex = R.id.viewpager_banner_container;
            bannerState.pendingIndex = R.layout.banner_ad_actions;
            BannerManager.loadBanners(this);
        }
    }

    @Override
    public void showResult(UiResult uiResult) {
        super.showResult(uiResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same receiver instance is unregistered in onDestroy, which keeps the activity
        // listening for the finish-all broadcast for its whole life.
        FinishAllActivities broadcastHelper = FinishAllActivities.getInstance();
        // The app's own broadcast, so not exported (API 33+ requires choosing).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastHelper.receiver, broadcastHelper.filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastHelper.receiver, broadcastHelper.filter);
        }
    }

    @Override
    public final int getContainerId() {
        return R.id.container_fragment_primary;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the overlay permission screen without the permission
        if (requestCode == 5476) {
            // canDrawOverlays exists only from API 23 on; on older devices nothing is reported,
            // and on newer ones the denial callback runs only when BannerManager holds a listener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    if(BannerManager.drawOverApps!=null)
                        BannerManager.drawOverApps.onOverlayPermissionDenied();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    public final void inflateContent() {
        // Places the subclass's content layout inside contentContainer of the template layout; a
        // layout without that container gets no content inflated.
        LinearLayout contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
        if (contentContainer != null) {
            getLayoutInflater().inflate(getContentLayoutId(), contentContainer, true);
        }
    }

    public int getContentLayoutId() {
        return R.layout.activity_template_content;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Banners and ad visibility are updated only when this activity wants the wizard handling
        // and the help wizard has been completed; otherwise the ad container keeps its layout
        // visibility.
        if (showHelpWizard && AppSettings.getInstance().getBoolean("HELP_WIZARD_COMPLETED")) {
            BannerManager.shouldShowBanner(this);

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
            if (adContainer != null) {
                // The native ad container is set to GONE when the ad policy hides ads and to
                // VISIBLE otherwise.
                int visibility = AdPolicy.getInstance().shouldHideAds() ? View.GONE : View.VISIBLE;
                adContainer.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver before the base teardown, matching the registration in
        // onCreate.
        unregisterReceiver(FinishAllActivities.getInstance().receiver);
        super.onDestroy();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UiResultEvent e) {
        // EventBus delivers this on the main thread, so showResult can touch views.
        showResult(e.result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        CallFilter filter = null;
        int id = item.getItemId();
        // Refresh is consumed here without any action; how it looks while loading is driven by
        // setRefreshing.
        if (id == R.id.menu_refresh) {
            return true;
        } else if (id == R.id.menu_filter_all) {
            filter = CallFilter.ALL;
        } else if (id == R.id.menu_filter_only_incoming_calls) {
            filter = CallFilter.ONLY_INCOMING_CALLS;
        } else if (id == R.id.menu_filter_only_outgoing_calls) {
            filter = CallFilter.ONLY_OUTGOING_CALLS;
        } else if (id == R.id.menu_filter_only_missed_calls) {
            filter = CallFilter.ONLY_MISSED_CALLS;
        }
        if (filter != null) {
            final CallFilter selectedFilter = filter;
            // The sticky post and the settings write run off the main thread; because the event is
            // sticky, a ProviderHolder subscriber that registers later still receives the last
            // chosen filter. Each filter choice also adds one usage point.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    EventBus.getDefault().postSticky(new ProviderHolder(selectedFilter));
                    CoreApplication.addUsagePoints(1);

                    if (selectedFilter != null) {
                        // Stores the filter's value under FILTER_RECENT_LOGS, so the chosen filter
                        // is kept for the recent logs.
                        AppSettings.getInstance().save("FILTER_RECENT_LOGS", selectedFilter.value, 4);
                    }
                }
            }).start();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final int getMenuId() {
        return super.getMenuId();
    }

    /**
     * Closes what lies over the screen: an expanded action view of the menu (e.g. the search
     * field). True when one was closed, so that Back stops there.
     */
    public boolean closeOverlays() {
        // With no menu yet, nothing can be expanded and false is returned; only the first expanded
        // item found is collapsed.
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isActionViewExpanded()) {
                    item.collapseActionView();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Synchronized, so calls from different threads don't interleave on the menu item. Starting
     * progress swaps in the indeterminate progress view and forces the item into the action bar;
     * stopping removes the view and hides the item, so refresh is visible only while refreshing.
     */
    public final synchronized void setRefreshing(boolean refreshing) {
        if (menu == null) {
            return;
        }

        Timber.d("Refreshing Menu Item " + refreshing);
        MenuItem item = menu.findItem(R.id.menu_refresh);
        if (item != null) {
            if (refreshing) {
                item.setActionView(R.layout.actionbar_indeterminate_progress);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                item.setActionView(null);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
            item.setVisible(refreshing);
        }
    }

    /** Receives the text typed in the search item (menu_search with a SearchView). */
    public void onSearchQuery(String queryText) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Lets the base build the menu first, then wires the search view so that both a submit and
        // each text change call onSearchQuery; the listener returns true to mark the query as
        // handled. The base result is returned unchanged.
        boolean shown = super.onCreateOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null && searchItem.getActionView() instanceof SearchView) {
            ((SearchView) searchItem.getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    onSearchQuery(query);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    onSearchQuery(newText);
                    return true;
                }
            });
        }
        return shown;
    }

    /**
     * Does nothing when the menu doesn't exist yet or has no item with that id.
     */
    public final void setMenuItemVisible(int id, boolean visible) {
        MenuItem item = menu == null ? null : menu.findItem(id);
        if (item != null) {
            item.setVisible(visible);
        }
    }
}
