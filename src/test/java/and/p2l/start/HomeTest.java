package and.p2l.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import and.callerid.lib.ui.AboutActivity;
import and.callerid.lib.ui.HomeActivity;
import and.callerid.lib.ui.UnlockPremiumActivity;
import and.p2l.R;
import and.carrier.lib.lookup.DefaultSettings;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.app.ServiceExecutePendingTasks;
import and.p2l.lib.resolve.UpdateManager;
import and.p2l.lib.sms.ComposeSmsActivity;
import and.p2l.lib.ui.NavigationDrawerFragment;
import and.p2l.lib.ui.PermissionsP2LActivity;
import and.p2l.lib.ui.PrivacyPolicyActivity;
import and.p2l.lib.ui.SettingsMainActivity;
import and.p2l.lib.ui.SplashScreenActivity;
import and.p2l.lib.ui.helper.ThemeManager;
import and.p2l.lib.ui.tabs.HomeTabsFragment;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.albevex.ads.AdManager;
import com.albevex.core.CoreApplication;
import com.albevex.core.CountLimitRule;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.RuntimeHolder;
import com.appbrain.AppBrainBanner;
import com.calldorado.Calldorado;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Home as the launcher opens it once onboarding is done (tabs, menu, the update's progress
 * page, the start extra), its number search (country, phonebook name, the caller-ID server's name),
 * and the banner the ads policy decides on; home's drawer and its rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class HomeTest {
    private Application app;
    private final List<HomeActivity> homes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Calldorado.acceptConditions(app, Collections.singletonMap(Calldorado.Condition.EULA, true));
        AppSettings.getInstance().putBoolean("ACCEPTED_PRIVACY_POLICY", true);
        AppSettings.getInstance().putBoolean("HELP_WIZARD_COMPLETED", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        // home's once-per-process guard on starting the update, as in a new process
        CoreApplication.debugBuild = false;
    }

    /** The process-wide bus would keep this test's screens and Application for the next test. */
    @After
    public void tearDown() {
        for (HomeActivity home : homes) {
            EventBus.getDefault().unregister(home);
        }
        HostApplication.endStart();
    }

    private void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private Intent nextStarted() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    return next;
                }
            }
            idle(1);
        }
        return null;
    }

    private ActivityController<HomeActivity> start(Intent intent) throws InterruptedException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible();
        homes.add(home.get());
        idle(2);
        return home;
    }

    /** Home as the launcher opens it. */
    private HomeActivity home() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent intent = nextStarted();
        assertEquals(new ComponentName(app, HomeActivity.class), intent.getComponent());
        return start(intent).get();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsItsTabsMenuIntentsUpdateProgressAndStartExtra() throws Exception {
        HomeActivity home = home();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("SEARCH", text(tabs.getChildAt(0), R.id.custom_psts_tab_title));
        assertEquals("RECENT CALLS", text(tabs.getChildAt(1), R.id.custom_psts_tab_title));
        assertEquals("LOCATIONS", text(tabs.getChildAt(2), R.id.custom_psts_tab_title));
        assertEquals("CONTACTS", text(tabs.getChildAt(3), R.id.custom_psts_tab_title));

        shadowOf(home).clickMenuItem(R.id.menu_about);
        assertEquals(new ComponentName(app, AboutActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
        shadowOf(home).clickMenuItem(R.id.menu_share_app);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try P2L Caller ID: "));
        shadowOf(home).clickMenuItem(R.id.menu_rate_app);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().startsWith("market://") && rate.getDataString().endsWith("and.p2l"));
        shadowOf(home).clickMenuItem(R.id.menu_compose_sms);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, ComposeSmsActivity.class), sms.getComponent());
        // the compose screen sends the typed text to the typed number
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        ComposeSmsActivity compose = Robolectric.buildActivity(ComposeSmsActivity.class, sms).setup().get();
        ((TextView) compose.findViewById(R.id.compose_sms_number)).setText("+12125550100");
        compose.findViewById(R.id.compose_sms_send).performClick(); // no text yet: nothing is sent
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        ((TextView) compose.findViewById(R.id.compose_sms_text)).setText("See you at six");
        compose.findViewById(R.id.compose_sms_send).performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+12125550100", sent.getDestinationAddress());
        assertEquals("See you at six", sent.getText());

        // Home starts the update; its run (here on the main thread, so that each event reaches
        // home as it is posted) shows the progress page, its status and bars, then home again.
        assertEquals(new ComponentName(app, ServiceExecutePendingTasks.class), shadowOf(app).getNextStartedService().getComponent());
        UpdateManager.getInstance().update(true);
        assertEquals(app.getString(R.string.task_message_header_first_time), text(home.getWindow().getDecorView(), R.id.header));
        assertEquals(app.getString(R.string.task_status_resolving), text(home.getWindow().getDecorView(), R.id.secondaryProgressHeader));
        assertTrue(((ProgressBar) home.findViewById(R.id.primaryProgressBar)).getProgress() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.container_fragment_primary).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.container_fragment_secondary).getVisibility());

        start(new Intent(app, HomeActivity.class).putExtra("startActivityOnCreate", "AboutActivity"));
        assertEquals(new ComponentName(app, AboutActivity.class), nextStarted().getComponent());
    }

    @Test
    public void homesDrawerOpensEachRowsScreenOrRunsItsAction() throws Exception {
        HomeActivity home = home();
        DrawerLayout drawerLayout = home.findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START, false); // where a swipe from the edge leaves it
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        ListView list = drawer.controller.listView;
        for (int i = 0; i < 40 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
            idle(1);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.title_navigation_drawer));
        }
        // (no Rate App row: the rating prompt is not due)
        assertEquals(Arrays.asList("Settings", "Switch Theme", "Unlock Premium", "About", "Privacy Policy", "Permissions"), titles);
        Class<?>[] opens = {SettingsMainActivity.class, null, UnlockPremiumActivity.class, AboutActivity.class,
                PrivacyPolicyActivity.class, PermissionsP2LActivity.class};
        while (shadowOf(app).getNextStartedActivity() != null) { }
        assertEquals(View.GONE, drawer.themeButtons.menuLayout.getVisibility());
        for (int i = 0; i < titles.size(); i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(opens[i] == null ? null : new ComponentName(app, opens[i]), started == null ? null : started.getComponent());
        }
        // Switch Theme shows the other four themes; one saves its theme and opens home anew
        assertEquals(View.VISIBLE, drawer.themeButtons.menuLayout.getVisibility());
        assertEquals(4, drawer.themeButtons.menuLayout.getChildCount());
        View theme = drawer.themeButtons.menuLayout.getChildAt(0);
        theme.performClick();
        assertEquals(ThemeManager.themeNames[(Integer) theme.getTag()], AppSettings.getInstance().getString("THEME"));
        assertEquals(new ComponentName(app, HomeActivity.class), nextStarted().getComponent());
    }

    @Test
    public void recreatedHomeStillShowsTheSearchItemOnItsLastTab() throws Exception {
        // the last tab opened (HOME_TAB_LAST_OPEN 3 of 4) is the one with the search item
        DefaultSettings.getInstance().putInt("HOME_TAB_LAST_OPEN", 3);
        ActivityController<HomeActivity> controller = start(new Intent(app, HomeActivity.class));
        assertTrue(controller.get().menu.findItem(R.id.menu_search).isVisible());
        HomeActivity recreated = controller.recreate().get();
        homes.add(recreated);
        idle(2);
        assertTrue(recreated.menu.findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void searchShowsTheCountryThePhonebookNameOrTheServersName() throws Exception {
        Robolectric.setupContentProvider(SystemProviders.class, ContactsContract.AUTHORITY);
        SystemProviders.contact(app.getContentResolver(), "+12125550111", 7, "Jane Roe");
        HostApplication.server.names.put("+919812345678", "Asha Rao");
        System.setProperty("remoteconfig.values", "enableNameSearch=true");
        RuntimeHolder.instance.fetchConfig();

        HomeActivity home = home();
        HomeTabsFragment tabs = (HomeTabsFragment) home.getSupportFragmentManager().findFragmentById(R.id.container_fragment_primary);
        View search = tabs.adapter.fragments[0].getView();
        String[][] cases = { // country, number, location, name
                {"USA", "2125550100", "Location : USA", "Name : Not Found"},
                {"USA", "2125550111", "Location : USA", "Name : Jane Roe (From Phonebook)"},
                {"India", "9812345678", "Location : India", "Name : Asha Rao"},
                {"India", "981234567", "", ""}};
        for (String[] c : cases) {
            Spinner country = search.findViewById(R.id.country_spinner);
            country.setSelection(((android.widget.ArrayAdapter<String>) country.getAdapter()).getPosition(c[0]));
            idle(1);
            ((TextView) search.findViewById(R.id.number)).setText(c[1]);
            for (int i = 0; i < 100 && text(search, R.id.name).endsWith("Fetching..."); i++) {
                idle(1);
            }
            assertEquals(c[2], text(search, R.id.location));
            assertEquals(c[3], text(search, R.id.name));
            assertEquals(c[2].isEmpty() ? View.GONE : View.VISIBLE, search.findViewById(R.id.more_details).getVisibility());
        }
    }

    @Test
    public void adsPolicyAlwaysAddsTheHomeBannerNeverNone() throws Exception {
        Field initialized = AdManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        for (AdManager.AdPolicy policy : new AdManager.AdPolicy[]{AdManager.AdPolicy.ALWAYS, AdManager.AdPolicy.NEVER}) {
            initialized.set(null, false);
            AdManager.INSTANCE.initialize(app, policy, new CountLimitRule("INTERSTITIAL_COUNT"));
            ViewGroup ads = start(new Intent(app, HomeActivity.class)).get().findViewById(R.id.native_ad_container);
            int banners = 0;
            for (int i = 0; i < ads.getChildCount(); i++) {
                banners += ads.getChildAt(i) instanceof AppBrainBanner ? 1 : 0;
            }
            assertEquals(policy == AdManager.AdPolicy.ALWAYS ? 1 : 0, banners);
        }
    }
}
