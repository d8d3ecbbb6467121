/*
 * Runs the home screen with its tabs, progress screen, licensing screen, ads and billing. The
 * layout has three containers, and showContainer makes exactly one of them visible. EventBus
 * messages drive the progress flow: a sticky Stub starts it, ServiceHolder updates the status text
 * and IntPair moves the progress bars. A sticky StringHolder ends it, returns to the home
 * container and may show an error dialog. Static flags carry upgrade and restart state across
 * instances in the same process.
 */
package and.callerid.lib.ui;

import and.p2l.R;
import and.p2l.lib.ads.BannerManager;
import and.p2l.lib.app.RemoteConfigSettings;
import and.p2l.lib.app.ServiceExecutePendingTasks;
import and.p2l.lib.holder.IntPair;
import and.p2l.lib.holder.ServiceHolder;
import and.p2l.lib.holder.StringHolder;
import and.p2l.lib.holder.Stub;
import and.p2l.lib.resolve.UpdateManager;
import and.p2l.lib.sms.ComposeSmsActivity;
import and.p2l.lib.ui.helper.ThemeManager;
import and.p2l.lib.ui.helper.calldorado.CalldoradoHelper;
import and.p2l.lib.ui.tabs.HomeTabsFragment;
import and.carrier.lib.lookup.CallUtils;
import and.carrier.lib.lookup.DefaultSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.albevex.ads.AdPolicy;
import com.albevex.ads.appbrain.BannerHelper;
import com.albevex.ads.appbrain.InterstitialManager;
import com.albevex.base.ui.HostActivity;
import com.albevex.base.ui.ListController;
import com.albevex.base.ui.UiLoadTask.UiData;
import com.albevex.base.ui.UiLoadTask;
import com.albevex.billing.helper.BillingHelper;
import com.albevex.core.CoreApplication;
import com.albevex.core.ui.RatingDialogActivity;
import com.albevex.core.util.AppInfo;
import com.albevex.core.util.DebugLog;
import com.albevex.core.util.Flags;
import com.albevex.core.util.ServiceLauncher;
import com.albevex.core.util.AppSharer;
import com.albevex.core.util.StoreLauncher;
import com.albevex.libs.resolvenumbers.CountryRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class HomeActivity extends BaseTemplateActivity {

    HomeTabsFragment menuModel;
    /**
     * This progress fragment lives in the secondary container and receives titles and progress
     * values from the event handlers.
     */
    ProgressDialogFragment secondaryFragment = null;
    private LicensingFragment licensingFragment = null;
    /**
     * The critical error dialog is kept here so onDestroy can dismiss it.
     */
    private AlertDialog dialog;
    private ProgressTitleHolder progressHelper = new ProgressTitleHolder();

    @Override
    public final ListController createListController() {
        menuModel = new HomeTabsFragment();
        return menuModel.listController;
    }

    @Override
    public final void onLoadFinished(UiData uiData, UiLoadTask task) {
        super.onLoadFinished(uiData, task);

        HostActivity.HostData hostData = (HostActivity.HostData) uiData;
        Intent intent = getIntent();

        // Launch extras are acted on only on a fresh load. A restored load neither starts the
        // named activity nor shows an interstitial.
        if(hostData.savedState == null) {
            String activityClassName = intent.getStringExtra("startActivityOnCreate");
            if(activityClassName != null) {
                // The name is resolved under the base package's lib.ui package, e.g.
                // "AboutActivity" becomes basePackage + ".lib.ui.AboutActivity", else in this
                // screen's own package (e.g. UnlockPremiumActivity); an unknown name starts nothing,
                // and no interstitial is shown either.
                Class<?> found =
                        DebugLog.classForName(AppInfo.getBasePackage(HomeActivity.this) + ".lib.ui." + activityClassName);
                final Class<?> activityClass = found != null ? found
                        : DebugLog.classForName(HomeActivity.class.getPackage().getName() + "." + activityClassName);
                if (activityClass != null) {
                    // The start is posted to the UI thread, and activityClass is final so the
                    // runnable can capture it.
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(HomeActivity.this, activityClass));
                        }
                    });
                }
            } else {
                // The interstitial is skipped only when the extra is present and true. It defaults
                // to false, so the ad shows if ready.
                boolean skipInterstitial = intent.getBooleanExtra("skipInterstitial", false);
                if (!skipInterstitial) {
                    InterstitialManager.INSTANCE.showIfReady(HomeActivity.this);
                }
            }
        }
    }

    private static boolean sCreatedOnce = false;
    @Override
    public synchronized void onCreate(Bundle savedInstanceState) {
        // The stored theme is checked before super.onCreate so the activity is built with an
        // accepted theme. A REJECT or INVALID_THEME result saves "theme1" in its place.
        ThemeManager themeManager = ThemeManager.getInstance();
        ThemeManager.ThemeChangeResult result = themeManager.validateTheme(DefaultSettings.getInstance().getString("THEME"));
        if (result == ThemeManager.ThemeChangeResult.REJECT || result == ThemeManager.ThemeChangeResult.INVALID_THEME) {
            DefaultSettings.getInstance().save("THEME", "theme1", 4);
        }

        super.onCreate(savedInstanceState);

        // From Lollipop on, an instance that is not its task's root finishes at once, and the
        // return skips all setup below, including ads and service starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !isTaskRoot()) {
            Timber.e("finishing activity onCreate() : isTaskRoot() false");
            finish();
            return;
        }

        // Loading here lets showIfReady in onLoadFinished and show on back find an interstitial.
        InterstitialManager.INSTANCE.load(HomeActivity.this);
        if (RemoteConfigSettings.isFeatureEnabled("afterCallScreen1CallDorado")) {
            // Calldorado starts 2000 ms later through a Handler on the main thread, with the
            // savedInstanceState from this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CalldoradoHelper.startCalldorado(HomeActivity.this, savedInstanceState);
                }
            }, 2000);
        }

        if (!sCreatedOnce) {
            sCreatedOnce = true;
        }

        // After recreation the fragment manager restores the tabs; menuModel is re-linked to them
        // (createListController made a new one that is never added).
        if (savedInstanceState != null) {
            Fragment tabs = getSupportFragmentManager().findFragmentById(R.id.container_fragment_primary);
            if (tabs instanceof HomeTabsFragment) {
                menuModel = (HomeTabsFragment) tabs;
            }
        }

        // On first creation a new progress fragment is added. On recreation the one restored into
        // the secondary container is picked up, so progress events reach the visible fragment.
        if (savedInstanceState == null) {
            secondaryFragment = new ProgressDialogFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container_fragment_secondary, secondaryFragment).commit();
        } else if (secondaryFragment == null) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_fragment_secondary);
            if (f != null) {
                secondaryFragment = (ProgressDialogFragment) f;
            }
        }

        // When isDebugBuild is set, ad policy setup runs and the licensing fragment is added or
        // re-found the same way, then only the licensing container shows. Otherwise the home
        // container shows.
        if (CoreApplication.isDebugBuild) {
            AdPolicy.getInstance().setup(this);

            if (savedInstanceState == null) {
                licensingFragment = new LicensingFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container_fragment_licensing, licensingFragment).commit();
            } else if (licensingFragment == null) {
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.container_fragment_licensing);
                if (f != null) {
                    licensingFragment = (LicensingFragment) f;
                }
            }

            showContainer(CONTAINER_LICENSING);
        } else {
            showContainer(CONTAINER_HOME);

            boolean upgradeMode = false;
            // Upgrade mode applies once per process. The first creation after an upgrade sets
            // sRestartRequired, which makes the next Stub event treat the run as a first update
            // and show the progress screen.
            if (CoreApplication.upgraded && !sInitialSetupDone) {
                sInitialSetupDone = true;
                upgradeMode = true;
            }

            if (upgradeMode) {
                sRestartRequired = true;
            }

            // The pending-tasks service starts with skipCheckLastSyncTime false, and the flag is
            // then set so later creations in this process do not start it again.
            if (!CoreApplication.debugBuild) {
                ServiceLauncher.startService(getApplicationContext(), ServiceExecutePendingTasks.class, "skipCheckLastSyncTime", Boolean.FALSE);
                CoreApplication.debugBuild = true;
            }
        }

        // check for billing
        if (!CoreApplication.isDebugBuild) {
            new BillingHelper(this).startSetup();
        }

        // The banner is added on every creation, including recreation.
        BannerHelper.INSTANCE.addBanner(HomeActivity.this, (ViewGroup) findViewById(R.id.native_ad_container));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception from the base restore is printed and dropped, so a failed restore does not
        // end onCreate's work.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BillingHelper.StringResEvent event) {
        // While the premium screen is resumed, it handles the purchase itself, so home shows no
        // toast and does not reopen.
        if (!UnlockPremiumActivity.isResumed) {
            CallUtils.showToastAndOpenHome(HomeActivity.this, "Restarting as already purchased", null);
        }
    }

    /**
     * Each purchases-updated broadcast runs a new billing setup, which can end in the event
     * handled above.
     */
    BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new BillingHelper(HomeActivity.this).startSetup();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // check for billing
        if (!CoreApplication.isDebugBuild) {
            // The receiver is registered here and unregistered in onPause under the same
            // isDebugBuild check, so the two calls stay paired.
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // Sent by the store app, so exported (API 33+ requires choosing).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(purchaseReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(purchaseReceiver, filter);
            }
        }
        // The refresh indicator is set to match whether the update manager is running, since
        // events may have been missed while paused.
        setRefreshing(UpdateManager.getInstance().running);
    }

    @Override
    public void onPause() {
         if (!CoreApplication.isDebugBuild) {
            unregisterReceiver(purchaseReceiver);
        }
        super.onPause();
    }

    /**
     * Container ids for showContainer. A value other than these three hides all three containers.
     */
    public static final int CONTAINER_HOME = 1;
    public static final int CONTAINER_PROGRESS = 2;
    public static final int CONTAINER_LICENSING = 3;

    public final void showContainer(int container) {
        View containerView_01 = findViewById(R.id.container_fragment_primary);
        View containerView_02 = findViewById(R.id.container_fragment_secondary);
        View containerView_03 = findViewById(R.id.container_fragment_licensing);
        containerView_01.setVisibility(container == CONTAINER_HOME ? View.VISIBLE : View.GONE);
        containerView_02.setVisibility(container == CONTAINER_PROGRESS ? View.VISIBLE : View.GONE);
        containerView_03.setVisibility(container == CONTAINER_LICENSING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static banner flag is cleared when this screen is destroyed. The error dialog is
        // dismissed so it does not stay tied to a destroyed activity.
        BannerManager.disabled = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Overlays take the first back press, then the rating dialog may launch if due. With an
        // empty back stack, an interstitial that shows takes the press and the screen stays open.
        // Only when none shows does back leave.
        if (!closeOverlays()) {
            RatingDialogActivity.launchIfDue(this);
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else if (!InterstitialManager.INSTANCE.show(HomeActivity.this)) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Menu items are matched to the current tab once the adapter exists.
        if (menuModel != null && menuModel.adapter != null) {
            updateMenuVisibility(menuModel.getCurrentPage());
        }

        // rate me
        MenuItem rateApp = menu.findItem(R.id.menu_rate_app);
        if (rateApp != null) {
            // Rate-app is visible only when the prompt flags allow the menu-item prompt.
            rateApp.setVisible(Flags.shouldPrompt(this, Flags.PromptType.MENUITEM));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if (id == R.id.menu_rate_app) {
            StoreLauncher.openStore(this, null);
            return true;
        } else if (id == R.id.menu_share_app) {
            AppSharer.getInstance().share(this);
            return true;
        } else if (id == R.id.menu_compose_sms) {
            Intent intent = new Intent(this, ComposeSmsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        } else if (id == R.id.menu_finance_app) {
            StoreLauncher.openStore(this, "com.albevex.finance");
            return true;
        }
         return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSearchQuery(String queryText) {
        if (menuModel != null && menuModel.adapter != null) {
            HomeTabsFragment.HomeTabsAdapter adapter = (HomeTabsFragment.HomeTabsAdapter) menuModel.adapter;

            // The searchable tab is at index 3 when recent calls are shown and at index 2
            // otherwise. For example, with recent calls on, the query goes to fragments[3], but
            // only if that slot exists and is a SearchableFragment.
            int index = adapter.showRecentCalls ? 3 : 2;
            if (adapter.fragments != null && adapter.fragments.length > index && adapter.fragments[index] != null
                    && adapter.fragments[index] instanceof SearchableFragment) {
                ((SearchableFragment) adapter.fragments[index]).search(queryText);
            }
        }
    }

    public final void updateMenuVisibility(int position) {
        if (menu == null) {
            return;
        }

        setMenuItemVisible(R.id.menu_filter, false);
        // Filter is always hidden. Search shows only on the last tab: with 4 fragments, position 3
        // gives 3 + 1 == 4.
        setMenuItemVisible(R.id.menu_search, menuModel != null && menuModel.adapter != null && position + 1 == menuModel.adapter.fragments.length);
    }

    /**
     * No sticky StringHolder means no finish event has arrived yet, so refreshing starts and the
     * progress screen may show; either way the Stub sticky event is cleared, so a later
     * registration does not run this again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public synchronized void onMessage(Stub event) {
        StringHolder eventHolder = EventBus.getDefault().getStickyEvent(StringHolder.class);
        if (eventHolder == null) {
            setRefreshing(true);

            // The run counts as a first update when FIRST_UPDATE_COMPLETED is false or
            // sRestartRequired is set.
            boolean firstUpdate = !DefaultSettings.getInstance().getBoolean("FIRST_UPDATE_COMPLETED") || sRestartRequired;
            if (firstUpdate) {
                try {
                    showContainer(HomeActivity.CONTAINER_PROGRESS);
                    if (secondaryFragment != null) {
                        // With the first update already completed, this can only be a restart, so
                        // the header reads updating. Otherwise it reads first-time.
                        String secondaryTitle = DefaultSettings.getInstance().getBoolean("FIRST_UPDATE_COMPLETED") ? getApplicationContext().getResources().getString(R.string.task_message_header_updating) : getApplicationContext().getResources().getString(R.string.task_message_header_first_time);
                        secondaryFragment.setTitle(secondaryTitle);
                        secondaryFragment.setPrimaryHeader(getApplicationContext().getResources().getString(R.string.task_status_overall_progress));
                    }
                    // The initializing status is set only if no service status has been shown yet,
                    // so a status that arrived earlier is not overwritten.
                    if (progressHelper.titleResId == 0) {
                        progressHelper.setTitleResource(R.string.task_status_initializing);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // On the first UI run or after an upgrade, upgraded is cleared, the home country is
            // checked against the registry, and UI_FIRST_RUN is set to false so this step does not
            // repeat.
            if (DefaultSettings.getInstance().getBoolean("UI_FIRST_RUN") || CoreApplication.upgraded) {
                CoreApplication.upgraded = false;
                String countryCode = DefaultSettings.getInstance().getString("HOME_COUNTRY");
                CountryRegistry.getInstance().isKnownIso2(countryCode);
                DefaultSettings.getInstance().putBoolean("UI_FIRST_RUN", false);
            }
        }

        EventBus.getDefault().removeStickyEvent(Stub.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onMessage(ServiceHolder event) {
        // A resource id of 0 means the service has no status text, and the current title is left
        // as it is.
        int resId = event.service.getStatusResource();
        if (resId != 0) {
            progressHelper.setTitleResource(resId);
        }
    }

    /**
     * Per-process guard so upgrade mode is entered by one creation only.
     */
    private static boolean sInitialSetupDone = false;
    public static boolean sRestartRequired = false;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public synchronized void onMessage(StringHolder event) {
        if (event.text != null) {
            // Non-null text means the work failed, and it is shown in a dialog kept for dismissal
            // on destroy. Null text ends the run quietly.
            dialog = DebugLog.buildAlertDialog(HomeActivity.this, "Critical Error", event.text);
        }

        try {
            showContainer(HomeActivity.CONTAINER_HOME);
            // The remembered title is reset to 0, so the next progress run starts again from
            // initializing.
            progressHelper.titleResId = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setRefreshing(false);
        // The sticky event is removed so a later registration does not end a new run at once.
        // Clearing sRestartRequired ends the restart cycle.
        EventBus.getDefault().removeStickyEvent(StringHolder.class);
        sRestartRequired = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(IntPair event) {
        if (secondaryFragment != null) {
            // The pair's first value drives the main progress bar and its second drives the
            // secondary bar. Before the progress fragment exists, both are dropped.
            secondaryFragment.setProgress(event.first);
            secondaryFragment.setSecondaryProgress(event.second);
        }
    }

    @Override
    public final int getMenuResource() {
        return R.menu.home;
    }

    public final int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    public final boolean hasNavigationDrawer() {
        return true;
    }

    @Override
    public final int getContentLayoutId() {
        return R.layout.activity_template_content_home;
    }

    public final boolean usesTabs() {
        return true;
    }

    // Shows a status line on the progress fragment and remembers its resource id
    public final class ProgressTitleHolder {
        /**
         * Zero means no status title has been shown in the current run.
         */
        int titleResId = 0;

        /**
         * Returns false and keeps the old id when the progress fragment is missing or the string
         * is null. The id is stored only after the header has been set.
         */
        public final boolean setTitleResource(int resId) {
            ProgressDialogFragment fragment = HomeActivity.this.secondaryFragment;
            if (fragment == null) {
                return false;
            }
            String title = HomeActivity.this.getApplicationContext().getResources().getString(resId);
            if (title == null) {
                return false;
            }
            fragment.setSecondaryHeader(title);
            titleResId = resId;
            return true;
        }
    }
}
