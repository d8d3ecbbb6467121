package and.p2l.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.TextView;

import and.callerid.lib.ui.AfterCallScreenActivity;
import and.callerid.lib.ui.CallEntryActivity;
import and.carrier.lib.lookup.DefaultSettings;
import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.blocking.BlockedNumbers;
import and.p2l.lib.provider.BlockedLogsUri;
import and.p2l.start.HostApplication;

import com.albevex.core.CoreApplication;
import com.albevex.core.libs.speech.ServiceTTS;
import com.albevex.libs.resolvenumbers.android.ServiceSpeakNumber;
import com.android.internal.telephony.GsmAlphabet;
import com.calldorado.Calldorado;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * From the app's start: call states through the TelephonyManager listener, SMS through the SMS
 * broadcasts with real PDUs, and the services by the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class CallsTest {
    private static final String US = "+12125550100";
    private Application app;
    private TelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        phone = app.getSystemService(TelephonyManager.class);
        // the startup task runs in the background; the popup switch is settled at its end
        for (int i = 0; i < 200 && !CoreApplication.sharedHelper.value; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowSettings.setCanDrawOverlays(true);
        DefaultSettings.getInstance().putBoolean("ENABLE_POPUP", true);
        DefaultSettings.getInstance().putBoolean("TTS_SPEAK", true);
    }

    @After
    public void tearDown() {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        HostApplication.endStart();
    }

    /** The next service the app started, checked to be the expected one. */
    private Intent started(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(expected.getSimpleName() + " was not started", intent);
        assertEquals(new ComponentName(app, expected), intent.getComponent());
        return intent;
    }

    /** Runs a popup service with its intent as Android does, its payload handled on its own looper. */
    private static <T extends PopupService> T run(Class<T> cls, Intent intent) {
        T service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
        shadowOf(service.handler.getLooper()).idle();
        assertNotNull("went foreground", shadowOf(service).getLastForegroundNotification());
        return service;
    }

    /** The speech service speaks what ServiceSpeakNumber hands it once the engine is up. */
    private ArrayList<String> speak(Intent speakIntent) throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        Robolectric.buildService(ServiceSpeakNumber.class, speakIntent).create().startCommand(0, 1);
        ServiceController<ServiceTTS> speech = Robolectric.buildService(ServiceTTS.class, started(ServiceTTS.class)).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        for (int i = 0; i < 100 && shadowOf(tts).getSpokenTextList().isEmpty(); i++) Thread.sleep(20);
        speech.destroy();
        return new ArrayList<>(shadowOf(tts).getSpokenTextList());
    }

    /** Input reaches the popup on the thread that added it to the window, as on a device. */
    private static void onPopupThread(PopupService service, Runnable input) {
        service.handler.post(input);
        shadowOf(service.handler.getLooper()).idle();
    }

    private static String text(PopupService service, int id) {
        return ((TextView) service.popupView.findViewById(id)).getText().toString();
    }

    @Test
    public void aRingingUsCallShowsThePopupWithItsCountrySpeaksItAndSwipingDismissesIt() throws Exception {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, US);
        Intent call = started(ServicePhoneCall.class);
        assertEquals(US, call.getStringExtra("phoneNumber"));
        assertEquals("incoming", call.getStringExtra("callType"));
        assertEquals(new ComponentName(app, ServiceSMS.class), shadowOf(app).getNextStoppedService().getComponent());

        ServicePhoneCall service = run(ServicePhoneCall.class, call);
        assertTrue(service.popupView.isAttachedToWindow());
        assertEquals("USA", text(service, R.id.location));
        assertEquals("Close", text(service, R.id.popup_closebtn)); // its art is a placeholder
        Intent speakIntent = started(ServiceSpeakNumber.class);
        assertEquals(Arrays.asList("Call from USA"), speak(speakIntent));

        // a swipe past 30% of the width closes the popup and the service; the app's theme stays
        DefaultSettings.getInstance().save("THEME", "theme3", 4);
        ServicePhoneCall.PopupView popup = service.popupView;
        long t = SystemClock.uptimeMillis();
        onPopupThread(service, () -> {
            popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1000, 20, 0));
            popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1000, 20, 0));
        });
        assertFalse(popup.isAttachedToWindow());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals("theme3", DefaultSettings.getInstance().getString("THEME"));

        // answering stops the call service, and with it the speech
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(new ComponentName(app, ServicePhoneCall.class), shadowOf(app).getNextStoppedService().getComponent());
        service.onDestroy();
        assertEquals(new ComponentName(app, ServiceTTS.class), shadowOf(app).getNextStoppedService().getComponent());
    }

    @Test
    public void aPrivateOrUnknownCallerGetsNoPopupAndNoSpeech() throws Exception {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, US);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(app).clearStartedServices();

        // the next call has no number: it is not taken for the last caller
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "");
        Intent call = started(ServicePhoneCall.class);
        assertEquals("", call.getStringExtra("phoneNumber"));
        ServicePhoneCall service = run(ServicePhoneCall.class, call);
        assertNull(service.popupView);
        assertTrue(shadowOf(service).isStoppedBySelf());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(app).clearStartedServices();

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "unknown");
        service = run(ServicePhoneCall.class, started(ServicePhoneCall.class));
        assertNull(service.popupView);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anOutgoingCallShowsItsPopupUntilTheAutoCloseTime() throws Exception {
        // TelephonyManager hands the app's listener the dialled number (the shadow's setCallState passes one only while ringing)
        shadowOf(phone).getListener().onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, US);
        Intent call = started(ServicePhoneCall.class);
        assertEquals("outgoing", call.getStringExtra("callType"));
        ServicePhoneCall service = run(ServicePhoneCall.class, call);
        assertTrue(service.popupView.isAttachedToWindow());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(service.handler.getLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(service.popupView);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theCallNotificationOffersItsActionsCloseRemovesItAndATapOpensTheCallEntry() throws Exception {
        DefaultSettings.getInstance().putBoolean("NOTIFICATIONS", true);
        DefaultSettings.getInstance().putBoolean("NOTIFICATIONS_ALWAYS", true);
        Intent call = new Intent(app, ServicePhoneCall.class).putExtra("phoneNumber", US).putExtra("callType", "incoming");
        run(ServicePhoneCall.class, call);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getNotification(3);
        assertEquals("and.p2l.CALLS", posted.getChannelId());
        assertEquals("[TEXT, CALL, CLOSE]", titles(posted));

        PendingIntent tap = posted.contentIntent;
        tap.send();
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, CallEntryActivity.class), entry.getComponent());
        assertEquals(US, entry.getStringExtra(Intent.EXTRA_TITLE));

        posted.actions[2].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(3));
        assertFalse(DefaultSettings.getInstance().getBoolean("NOTIFICATIONS_ALWAYS"));

        // the next (missed) call's notification is no longer kept: Save takes the place of Close
        ServicePhoneCall missed = run(ServicePhoneCall.class, call.putExtra("callType", "missed"));
        assertTrue(shadowOf(missed).isStoppedBySelf());
        posted = shadowOf(notifications).getNotification(3);
        assertEquals("[TEXT, CALL, SAVE]", titles(posted));
        assertEquals(0, posted.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(US + " (Missed Call)", shadowOf(posted).getContentTitle());
    }

    private static String titles(Notification notification) {
        ArrayList<CharSequence> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) titles.add(action.title);
        return titles.toString();
    }

    /** TelecomManager as Android 9+ has it: endCall ends the ringing call (recorded here). */
    @Implements(TelecomManager.class)
    public static class EndCallRecorder extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private ArrayList<String> blockedLogs() {
        ArrayList<String> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(BlockedLogsUri.blockedLogsUri, null, null, null, null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndexOrThrow("type")) + " " + c.getString(c.getColumnIndexOrThrow("object")));
            }
        }
        return rows;
    }

    @Test
    @Config(shadows = EndCallRecorder.class)
    public void aCallFromABlockedNumberIsEndedAndLogged() {
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        BlockedNumbers.getInstance().blockNumber(US);
        EndCallRecorder.ended = 0;
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, US);
        assertEquals(1, EndCallRecorder.ended);
        ArrayList<String> logs = blockedLogs();
        assertEquals(1, logs.size());
        assertTrue(logs.get(0), logs.get(0).startsWith("C ") && logs.get(0).contains(US));
        assertEquals("Incoming Call blocked.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void whenACallEndsTheAfterCallScreenOpensAsTheSettingsDecide() {
        DefaultSettings.getInstance().putBoolean("AFTER_CALL_INCOMING", true);
        DefaultSettings.getInstance().putBoolean("AFTER_CALL_MISSED", false);
        Map<String, String> remote = new HashMap<>();
        remote.put("afterCallScreen1CallDorado", "false");
        FirebaseRemoteConfig.getInstance().activatedConfigsCache.put(new ConfigContainer(remote));
        // with the remote flag off, the first end of a call turns the SDK's after-call off
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, US);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(DefaultSettings.getInstance().getBoolean("RESET_CALLDORADO_SETTINGS"));
        assertFalse(Calldorado.getSettings(app).completedCall);
        assertNull(shadowOf(app).getNextStartedActivity());

        // and the app's screen opens after the next ones, as AFTER_CALL_INCOMING / _MISSED say
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, US);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, AfterCallScreenActivity.class), screen.getComponent());
        assertTrue(screen.getStringExtra("CallEntryObject").contains(US));
        Robolectric.buildActivity(AfterCallScreenActivity.class, screen).setup();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, US);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSecondCallRingingDuringACallLeavesTheFirstCallersNumberForItsAfterCallScreen() {
        DefaultSettings.getInstance().putBoolean("AFTER_CALL_INCOMING", true);
        DefaultSettings.getInstance().putBoolean("RESET_CALLDORADO_SETTINGS", true);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, US);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "+12125550199");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, AfterCallScreenActivity.class), screen.getComponent());
        assertTrue(screen.getStringExtra("CallEntryObject").contains(US));
    }

    /** A GSM SMS-DELIVER PDU from the number with the text, as the radio hands it over. */
    private static byte[] pdu(String from, String body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0); // no SMSC
        out.write(0x04); // SMS-DELIVER, no more messages
        out.write(from.replace("+", "").length());
        byte[] address = PhoneNumberUtils.networkPortionToCalledPartyBCD(from);
        out.write(address, 0, address.length);
        out.write(0); // protocol
        out.write(0); // GSM 7-bit
        out.write(new byte[] {0x52, 0x10, 0x21, 0x31, 0x54, (byte) 0x80, 0}, 0, 7);
        byte[] text = GsmAlphabet.stringToGsm7BitPacked(body);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private void receiveSms(String action, String from, String body) throws Exception {
        app.sendBroadcast(new Intent(action).putExtra("pdus", new Object[] {pdu(from, body)}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anSmsFromAContactShowsTheSmsPopupWithItsText() throws Exception {
        ContentResolver cr = app.getContentResolver();
        Robolectric.setupContentProvider(SystemProviders.class, ContactsContract.AUTHORITY);
        SystemProviders.contact(cr, US, 7L, "Ann");
        receiveSms(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, US, "See you at noon");

        Intent sms = started(ServiceSMS.class);
        ServiceSMS service = run(ServiceSMS.class, sms);
        assertTrue(service.popupView.isAttachedToWindow());
        assertEquals("See you at noon", text(service, R.id.sms_message));
        assertEquals("Ann", text(service, R.id.name_or_number));
        assertEquals(Arrays.asList("SMS from USA"), speak(started(ServiceSpeakNumber.class)));
    }

    @Test
    public void asTheDefaultSmsAppABlockedSmsIsLoggedNotShownAndAShownOneIsMarkedRead() throws Exception {
        Robolectric.setupContentProvider(SystemProviders.class, "sms");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        BlockedNumbers.getInstance().blockNumber(US);
        receiveSms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, US, "Buy now");
        ArrayList<String> logs = blockedLogs();
        assertEquals(1, logs.size());
        assertTrue(logs.get(0), logs.get(0).startsWith("S ") && logs.get(0).contains("Buy now"));
        assertEquals("SMS blocked.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // another sender's SMS goes to the inbox, and closing its popup marks it read
        receiveSms(Telephony.Sms.Intents.SMS_DELIVER_ACTION, "+447700900123", "Hello");
        ServiceSMS service = run(ServiceSMS.class, started(ServiceSMS.class));
        onPopupThread(service, () -> service.popupView.findViewById(R.id.popup_closebtn).performClick());
        try (Cursor c = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[] {"body", "read"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Hello", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
    }
}
