package and.p2l.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import and.p2l.R;
import and.p2l.lib.SystemProviders;
import and.p2l.lib.app.RemoteConfigSettings;
import and.p2l.lib.app.SmsInterceptor;

import com.albevex.core.libs.sms.SmsRecord;
import com.albevex.core.util.AppSettings;
import com.calldorado.Calldorado;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * After the wizard, its button opens the settings with their "type"; each entry of the main
 * screen opens its own screen, whose changes the app reads back; the after-call entry hands over to
 * the caller-ID SDK's settings while its after-call screen is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "and.p2l.lib") // the number stores are static
public class SettingsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SystemProviders.start("in");
        ShadowSettings.setCanDrawOverlays(true);
        AppSettings.getInstance().putBoolean("HELP_WIZARD_COMPLETED", true);
    }

    /** Opens the screen a main-settings entry names, as its click does. */
    private SettingsActivity open(SettingsActivity from, String key) {
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) from.controller.fragment;
        screen.findPreference(key).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, SettingsActivity.class), next.getComponent());
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    private SettingsActivity openFromWizard() {
        SettingsMainActivity wizard = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        wizard.findViewById(R.id.button_continue).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("main", settings.getStringExtra("type"));
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    }

    private boolean smsPopupStarted() {
        SmsRecord sms = new SmsRecord();
        sms.phoneNumber = "+919812345678";
        new SmsInterceptor().onSmsUnhandled(app, sms); // starts the SMS popup service when allowed
        return shadowOf(app).getNextStartedService() != null;
    }

    @Test
    public void aPopupSettingChangedOnItsScreenIsReadBackByTheSmsPath() {
        SettingsActivity popups = open(openFromWizard(), "SETTINGS_POPUPS");
        assertTrue(smsPopupStarted());
        TwoStatePreference smsPopup = ((PreferenceFragmentCompat) popups.controller.fragment).findPreference("SHOW_SMS_POPUP");
        assertTrue(smsPopup.isChecked());
        smsPopup.performClick();
        assertFalse(AppSettings.getInstance().getBoolean("SHOW_SMS_POPUP"));
        assertFalse(smsPopupStarted());
    }

    @Test
    public void theAfterCallEntryOpensTheSdkSettingsWhileItsAfterCallScreenIsOn() throws Exception {
        FirebaseApp.initializeApp(app);
        Constructor<RemoteConfigSettings> config = RemoteConfigSettings.class.getDeclaredConstructor();
        config.setAccessible(true);
        config.newInstance();
        SettingsActivity afterCall = open(openFromWizard(), "SETTINGS_AFTER_CALL");
        Field requests = Calldorado.class.getDeclaredField("requests"); // what the SDK was handed
        requests.setAccessible(true);
        assertTrue(((List<?>) requests.get(null)).contains("settings:" + SettingsActivity.class.getName()));
        assertTrue(afterCall.isFinishing());
    }
}
