package and.p2l.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import and.callerid.lib.ui.AfterCallScreenActivity;
import and.callerid.lib.ui.CallEntryActivity;
import and.callerid.lib.ui.HomeActivity;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.ui.SplashScreenActivity;

import com.albevex.core.util.RuntimeHolder;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.AfterCallScreenTest;
import com.calldorado.android.ui.CallerIdActivity;
import com.calldorado.android.ui.CardList.CardItem;
import com.calldorado.android.ui.InCallOverlayTest;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.android.ui.wic.DialogLayout;
import com.calldorado.android.ui.wic.WICLayoutA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * From the app's start: home starts the caller-ID SDK part, a contact's call shows its
 * overlay (a tap opens it; its quick SMS opens the after-call screen), the call's end its
 * after-call screen, whose app view leads back into the app. With the remote flag off, the app's
 * own after-call screen takes the SDK's place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        HostApplication.endStart();
    }

    private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    private <T extends View> T shown(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View v : windows.getViews()) {
            List<T> found = find(v, type, new ArrayList<>());
            if (!found.isEmpty()) return found.get(0);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private void phoneState(String state, String number) {
        // the phone tells the app's TelephonyManager listener and broadcasts PHONE_STATE (the SDK's receiver)
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)
                ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started screen of the given class (the app's own call handling starts others too). */
    private Intent started(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    @Test
    public void aContactsCallShowsTheOverlayThenTheAfterCallCardsWhoseAppViewOpensTheCallEntry() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // a device with an SMS subscription (Robolectric has no SMS service to ask for the default one)
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.SEND_SMS);
        // the call log with its cached-name column, which the call-log card reads
        Robolectric.setupContentProvider(AfterCallScreenTest.Phone.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SystemProviders.class, ContactsContract.AUTHORITY);
        ContentResolver cr = app.getContentResolver();
        String number = "+4520304050";
        SystemProviders.contact(cr, number, 1, "Anna Berg");
        cr.insert(CallLog.Calls.CONTENT_URI, SystemProviders.values("number", number, "date", System.currentTimeMillis() - 3_600_000,
                "name", "Anna Berg", "type", CallLog.Calls.MISSED_TYPE, "duration", "0"));

        // home starts the SDK part 2 s after it is created
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        WICLayoutA overlay = shown(WICLayoutA.class);
        List<String> texts = new ArrayList<>();
        for (TextView t : find(overlay, TextView.class, new ArrayList<>())) texts.add(t.getText().toString());
        assertTrue(texts.toString(), texts.contains("Anna Berg"));
        InCallOverlayTest.tap(overlay);
        for (SvgFontView glyph : find(overlay, SvgFontView.class, new ArrayList<>())) {
            if ("\uE906".contentEquals(glyph.getText())) glyph.performClick();
        }
        DialogLayout sms = shown(DialogLayout.class);
        sms.message.setText("Call you later");
        sms.send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(number, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        // the quick SMS opens the after-call screen for the number
        assertTrue(started(CallerIdActivity.class).getStringExtra("search").contains(number));

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        CallerIdActivity screen = Robolectric.buildActivity(CallerIdActivity.class, started(CallerIdActivity.class)).setup().get();
        List<Integer> types = new ArrayList<>();
        for (CardItem card : screen.cards) types.add(card.type);
        assertTrue(types.toString(), types.containsAll(List.of(360, 510, 680)));
        assertEquals("Anna Berg", ((TextView) screen.findViewById(com.calldorado.android.R.id.contact_name_mini)).getText().toString());

        // the app's view on the after-call screen goes back into the app, through the splash, to the number's call entry
        screen.cards.get(types.indexOf(680)).cardView.performClick();
        Intent splash = started(SplashScreenActivity.class);
        assertEquals(number, splash.getStringExtra("reEngagementPhoneNumber"));
        assertTrue(screen.isFinishing());
        Robolectric.buildActivity(SplashScreenActivity.class, splash).setup();
        assertEquals(number, started(CallEntryActivity.class).getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void withTheRemoteFlagOffACallShowsNoOverlayAndItsEndOnlyTheAppsAfterCallScreen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        Robolectric.setupContentProvider(AfterCallScreenTest.Phone.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SystemProviders.class, ContactsContract.AUTHORITY);
        System.setProperty("remoteconfig.values", "afterCallScreen1CallDorado=false");
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RuntimeHolder.instance.fetchConfig();
        String number = "+4520304050";
        // the first call's end turns the SDK's call screens off
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowOf(app).clearNextStartedActivities();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        assertFalse(CalldoradoApplication.getInstance(app).getWicController().isRunning);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(List.of(AfterCallScreenActivity.class.getName()), startedScreens());

        // a hidden number's call, too
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(List.of(AfterCallScreenActivity.class.getName()), startedScreens());
    }

    private List<String> startedScreens() {
        List<String> screens = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) screens.add(next.getComponent().getClassName());
        return screens;
    }
}
