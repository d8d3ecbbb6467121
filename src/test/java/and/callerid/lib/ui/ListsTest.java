package and.callerid.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import and.carrier.lib.lookup.CallUtils;
import and.p2l.R;
import and.p2l.lib.AppData;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.app.CallNotifier;
import and.p2l.lib.provider.BlockedNumbersUri;
import and.p2l.lib.provider.calllog.ProviderBase.CallFilter;
import and.p2l.lib.ui.LocationContactsActivity;
import and.p2l.lib.ui.LocationsActivity;

import com.albevex.base.events.RefreshListsEvent;
import com.albevex.base.ui.CursorListFragment;
import com.albevex.base.ui.HostActivity;
import com.albevex.core.kotlin.AndroidApplicationApp;
import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.ui.RatingDialogActivity;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.RuntimeHolder;
import com.albevex.core.util.StoreLauncher;
import com.google.firebase.FirebaseApp;

import androidx.appcompat.app.AlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Home's recent calls, locations and contacts tabs and the call entry screen, over the updated data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AndroidApplicationApp.class, // the app's Application base: home's search tab injects through it
        instrumentedPackages = "and.p2l.lib.provider.calllog") // a sandbox of its own: stores, caches and the update's state are static
public class ListsTest {

    @Before
    public void setUp() throws Exception {
        AppData.start();
        AppData.runUpdate();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps home's tab at index and waits for its list to fill. */
    static CursorListFragment openTab(HomeActivity home, int index) throws InterruptedException {
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.menuModel.getView().findViewById(com.albevex.base.R.id.tabs)).getChildAt(0);
        strip.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CursorListFragment list = (CursorListFragment) home.menuModel.adapter.fragments[index];
        waitFor(() -> list.controller.listView.getAdapter() != null && list.controller.listView.getAdapter().getCount() > 0);
        return list;
    }

    /** The list's rows as shown: a header's centre text, a row's name and location (or location and count). */
    static List<String> rows(CursorListFragment list) throws InterruptedException {
        ListView view = list.controller.listView;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            rows.add(view.getAdapter().getView(i, null, view));
        }
        waitFor(() -> rows.stream().allMatch(row -> !text(row).isEmpty())); // the rows bind in the background
        List<String> out = new ArrayList<>();
        for (View row : rows) {
            StringBuilder b = new StringBuilder();
            for (int id : new int[] {com.albevex.base.R.id.header_center, R.id.name_or_number, R.id.location, R.id.count, R.id.body}) {
                TextView t = row.findViewById(id);
                if (t != null && t.getVisibility() == View.VISIBLE && t.getText().length() > 0) {
                    b.append(b.length() > 0 ? "|" : "").append(t.getText().toString().trim());
                }
            }
            out.add(b.toString());
        }
        return out;
    }

    /** Taps the list's row at position and opens the screen that starts. */
    static HostActivity tapAndOpen(Activity from, CursorListFragment list, int position, Class<? extends HostActivity> expected) {
        list.controller.listView.performItemClick(null, position, list.controller.listView.getItemIdAtPosition(position));
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(expected, open).setup().get();
    }

    /** The list a screen shows, once filled. */
    static CursorListFragment listOf(HostActivity screen) throws InterruptedException {
        CursorListFragment list = (CursorListFragment) screen.controller.fragment;
        waitFor(() -> list.controller.listView.getAdapter() != null && list.controller.listView.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void recentCallsShowTheLatestCallPerNumberAndTheFilterNarrowsThem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CursorListFragment recent = openTab(home, 1);
        // the latest call per number, today's under one date header, the older one under its own
        List<String> rows = rows(recent);
        assertEquals("[Today, Asha|Mumbai, Mumbai Suburban, Maharashtra, +12125550100|USA]", rows.subList(0, 3).toString());
        assertEquals("Tom|UK", rows.get(4));
        ImageView tile = recent.controller.listView.getAdapter().getView(1, null, recent.controller.listView).findViewById(R.id.profile_pic);
        assertEquals("TileDrawable", tile.getDrawable().getClass().getSimpleName()); // no photo: the letter tile

        // a tap opens the call entry screen of that number, whose filter menu narrows the list
        CallEntryActivity entry = (CallEntryActivity) tapAndOpen(home, recent, 1, CallEntryActivity.class);
        assertEquals(AppData.ASHA, entry.getIntent().getStringExtra(Intent.EXTRA_TITLE));
        assertTrue(entry.menu.performIdentifierAction(R.id.menu_filter_only_missed_calls, 0));
        waitFor(() -> recent.controller.listView.getAdapter().getCount() == 2);
        assertEquals("[Today, +12125550100|USA]", rows(recent).toString());
        // the refresh each update ends with reloads it under the same date header
        Cursor shown = ((CursorAdapter) recent.controller.listView.getAdapter()).getCursor();
        EventBus.getDefault().post(new RefreshListsEvent());
        waitFor(() -> ((CursorAdapter) recent.controller.listView.getAdapter()).getCursor() != shown
                && ((CursorAdapter) recent.controller.listView.getAdapter()).getCursor() != null);
        assertEquals("[Today, +12125550100|USA]", rows(recent).toString());
    }

    @Test
    public void theChosenFilterIsKeptForTheNextStart() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CallEntryActivity entry = (CallEntryActivity) tapAndOpen(home, openTab(home, 1), 1, CallEntryActivity.class);
        assertTrue(entry.menu.performIdentifierAction(R.id.menu_filter_only_missed_calls, 0));
        waitFor(() -> CallFilter.ONLY_MISSED_CALLS.value.equals(AppSettings.getInstance().getString("FILTER_RECENT_LOGS")));
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("[Today, +12125550100|USA]", rows(openTab(next, 1)).toString());
    }

    @Test
    public void recentCallsGrantedFromTheListFollowLaterCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG); // the list's grant button, allowed
        started.pause().resume();
        CursorListFragment recent = openTab(started.get(), 1);
        int shown = recent.controller.listView.getAdapter().getCount();
        SystemProviders.call(app.getContentResolver(), "+919812999999", AppData.NOW, 1, "5");
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        waitFor(() -> recent.controller.listView.getAdapter().getCount() == shown + 1);
    }

    @Test
    public void locationsDrillDownFromCountryToTheContactsOfACity() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the contacts' locations by country and state, the largest first
        CursorListFragment countries = openTab(home, 2);
        assertEquals("[India  ( 3 ), Maharashtra|3, UK  ( 1 ), UK|1]", rows(countries).toString());
        CursorListFragment districts = listOf(tapAndOpen(home, countries, 1, LocationsActivity.class));
        assertEquals("[Mumbai Suburban|2, Pune|1]", rows(districts).toString());
        CursorListFragment cities = listOf(tapAndOpen(districts.getActivity(), districts, 0, LocationsActivity.class));
        assertEquals("[Andheri|1, Mumbai|1]", rows(cities).toString());
        CursorListFragment contacts = listOf(tapAndOpen(cities.getActivity(), cities, 1, LocationContactsActivity.class));
        assertEquals("[Asha|Mumbai, Mumbai Suburban, Maharashtra]", rows(contacts).toString());
        // a district of one city opens its contacts at once
        assertEquals("[Dev|Pune, Maharashtra]", rows(listOf(tapAndOpen(districts.getActivity(), districts, 1, LocationContactsActivity.class))).toString());
    }

    @Test
    public void contactsTabListsThePhonebookWithLocations() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        CursorListFragment contacts = openTab(home, 3);
        assertEquals("[Asha|Mumbai, Mumbai Suburban, Maharashtra, Dev|Pune, Maharashtra, Ravi|Andheri, Mumbai Suburban, Maharashtra, Tom|UK]",
                rows(contacts).toString());
        home.onSearchQuery("ra"); // home's search narrows the contacts to the names and numbers holding it
        waitFor(() -> contacts.controller.listView.getAdapter().getCount() == 1);
        assertEquals("[Ravi|Andheri, Mumbai Suburban, Maharashtra]", rows(contacts).toString());
    }

    @Test
    public void callEntryShowsHistoryAndEachActionSendsItsIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the rating prompt is due: installed from the store, remote config read, enough usage
        FirebaseApp.initializeApp(app);
        new RuntimeHolder() { };
        StoreLauncher.storeName = "androidMarket";
        AppSettings.getInstance().putInt("USAGE_POINTS", 100);

        // opened from the last-call notification: the number's details and calls
        ((CallNotifier) AppUtils.notifier).showLastCallNotification(true);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3);
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        CallEntryActivity entry = Robolectric.buildActivity(CallEntryActivity.class, stack[stack.length - 1]).setup().get();
        waitFor(() -> entry.bottomFragment.controller.listView.getAdapter() != null && entry.bottomFragment.controller.listView.getAdapter().getCount() == 4);
        List<String> history = rows(entry.bottomFragment); // each day under its header
        assertEquals("[Today, Duration : 20 second]", history.subList(0, 2).toString());
        assertEquals("Duration : 30 second", history.get(3));
        // the filter menu narrows the history; its rows are drawn from the moment it reloads
        assertTrue(entry.menu.performIdentifierAction(R.id.menu_filter_only_outgoing_calls, 0));
        for (int i = 0; i < 500 && ((RecentLogsFragment) entry.bottomFragment).filterType != CallFilter.ONLY_OUTGOING_CALLS; i++) {
            Thread.sleep(5);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ListView log = entry.bottomFragment.controller.listView;
        waitFor(() -> {
            for (int i = 0; i < log.getAdapter().getCount(); i++) log.getAdapter().getView(i, null, log);
            return log.getAdapter().getCount() == 2;
        });
        assertEquals("Duration : 30 second", rows(entry.bottomFragment).get(1));
        View top = entry.controller.fragment.getView();
        waitFor(() -> top.findViewById(R.id.root_toolbar_contact_top).getVisibility() == View.VISIBLE);
        assertEquals("Asha|OTHER, +919812345678|Mumbai, Mumbai Suburban, Maharashtra|Call|SMS|Edit", text(top));
        assertEquals("android.intent.action.DIAL tel:%2B919812345678", clicked(entry, top, R.id.call_button));
        assertEquals("android.intent.action.VIEW sms:%2B919812345678", clicked(entry, top, R.id.sms_button));
        assertEquals("android.intent.action.EDIT content://com.android.contacts/contacts/1", clicked(entry, top, R.id.edit_contact_button));
        // block (its button is offered only to unblock: BlockHandler is never available) asks first
        top.findViewById(R.id.block_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        try (Cursor c = app.getContentResolver().query(BlockedNumbersUri.blockedNumbersUri, new String[] {"number"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(AppData.ASHA, c.getString(0));
        }
        entry.onBackPressed();
        assertEquals(RatingDialogActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // an SMS's entry deletes that SMS (its button stays hidden: deleteEnabled is always false)
        SmsRecord sms = new SmsRecord("", AppData.ASHA, "See you at six", AppData.NOW - 30_000, 1);
        CallUtils.openCallEntry(entry, sms);
        CallEntryActivity smsEntry = Robolectric.buildActivity(CallEntryActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        View smsTop = smsEntry.controller.fragment.getView();
        waitFor(() -> smsTop.findViewById(R.id.root_toolbar_contact_top).getVisibility() == View.VISIBLE);
        smsTop.findViewById(R.id.delete_button).performClick();
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/"), null, "body=?", new String[] {sms.body}, null)) {
            assertEquals(0, c.getCount());
        }
        smsEntry.onBackPressed(); // not opened from a notification: no rating prompt
        assertNull(shadowOf(smsEntry).getNextStartedActivity());
    }

    /** Clicks the button and gives the action and data of the intent it started. */
    static String clicked(Activity activity, View root, int id) {
        root.findViewById(id).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        return sent.getAction() + " " + sent.getData();
    }

    /** The visible texts under v, in layout order. */
    static String text(View v) {
        if (v instanceof TextView) return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) b.append(b.length() > 0 ? "|" : "").append(t);
            }
        }
        return b.toString();
    }
}
