package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.views.SvgFontView;
import com.calldorado.android.ui.wic.DialogLayout;
import com.calldorado.android.ui.wic.WICController;
import com.calldorado.android.ui.wic.WICLayoutA;
import com.calldorado.data.Search;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The in-call overlay shown on a ringing call, its quick SMS, mute and number search, hidden and destroyed. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InCallOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        // a device with an SMS subscription (Robolectric has no SMS service to ask for the default one)
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        Robolectric.setupContentProvider(AfterCallScreenTest.Phone.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(AfterCallScreenTest.Phone.class, ContactsContract.AUTHORITY);
        windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
    }

    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addContact(String number, String name) {
        ContentValues contact = new ContentValues();
        contact.put("number", number);
        contact.put("display_name", name);
        app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
    }

    private <T extends View> T shown(Class<T> type) {
        for (View v : windows.getViews()) {
            List<T> found = BlockingDialogsTest.find(v, type, new ArrayList<>());
            if (!found.isEmpty()) return found.get(0);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The texts on screen. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : BlockingDialogsTest.find(root, TextView.class, new ArrayList<>())) if (t.isShown()) out.add(t.getText().toString());
        return out;
    }

    /** A single tap on the view, as the finger gives it. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View glyph(View root, String glyph) {
        for (SvgFontView v : BlockingDialogsTest.find(root, SvgFontView.class, new ArrayList<>())) if (glyph.contentEquals(v.getText())) return v;
        throw new AssertionError("no glyph");
    }

    @Test
    public void ringingContactShowsOverlayWithSmsAndMuteThenHidesAndIsDestroyed() {
        String number = "+4520304050";
        addContact(number, "Anna Berg");

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        WICLayoutA overlay = shown(WICLayoutA.class);
        // closed, it shows the name only; a tap opens it
        assertEquals(List.of("Anna Berg"), texts(overlay));
        assertFalse(glyph(overlay, "\uE902").isShown());
        tap(overlay);
        List<String> shownTexts = texts(overlay);
        assertTrue(shownTexts.toString(), shownTexts.contains("Anna Berg"));
        assertTrue(shownTexts.toString(), shownTexts.contains(number));
        assertTrue(shownTexts.toString(), shownTexts.contains("Denmark"));
        assertTrue(glyph(overlay, "\uE906").isShown());

        glyph(overlay, "\uE902").performClick();
        assertTrue(CalldoradoApplication.getInstance(app).getCallInfo().isMuted());

        glyph(overlay, "\uE906").performClick();
        DialogLayout sms = shown(DialogLayout.class);
        sms.message.setText("In a meeting, call you later");
        sms.send.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(number, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("In a meeting, call you later", String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
        boolean makeCall = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) makeCall |= "com.calldorado.android.intent.MAKE_CALL".equals(i.getAction()) && i.getBooleanExtra("shouldTriggerAcFromSms", false);
        assertTrue(makeCall);

        ViewGroup container = (ViewGroup) overlay.getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.GONE, container.getVisibility());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertFalse(CalldoradoApplication.getInstance(app).getWicController().isRunning);
    }

    @Test
    public void theHiddenOverlayLeavesTheWindowManager() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+441632960961");
        View container = (View) shown(WICLayoutA.class).getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(windows.getViews().contains(container));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void aReplyWithoutContactsKeepsTheOverlay() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+441632960961");
        CalldoradoApplication.getInstance(app).getWicController().setWicReply(new Search());
        assertTrue(shown(WICLayoutA.class).isShown());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
    }

    @Test
    public void flingDismissesAndAnUnknownNumberIsSearchedFromTheOverlay() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+441632960961");
        WICController controller = CalldoradoApplication.getInstance(app).getWicController();
        WICLayoutA overlay = shown(WICLayoutA.class);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 10, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400, 10, 0));
        assertFalse(controller.isRunning);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        shadowOf(app).clearNextStartedActivities();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, null);
        EditText field = shown(EditText.class);
        field.setText("+441632960961");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerIdActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("searchFromWic", false));
    }

    @Test
    public void theOverlayFollowsTheContactsSettingForAContactAndTheOtherForAnUnknownNumber() {
        String number = "+4520304050";
        addContact(number, "Anna Berg");
        Calldorado.setSettings(app, false, true, true, true, true, true, true, true);
        WICController controller = CalldoradoApplication.getInstance(app).getWicController();

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        assertEquals("Anna Berg", texts(shown(WICLayoutA.class)).get(0));
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+441632960961");
        assertFalse(controller.isRunning);
    }
}
