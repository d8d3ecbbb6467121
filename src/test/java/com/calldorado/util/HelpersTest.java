package com.calldorado.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calldorado.manual_search.CDOPhoneNumber;
import com.calldorado.manual_search.CDOSearchProcessListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** SharedPrefsMigrator, PermissionUtils and PhoneNumberHelper. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private File prefsFile(String name) {
        return new File(app.getFilesDir().getPath().replace("files", "shared_prefs"), name + ".xml");
    }

    private void write(String name, String xml) throws IOException {
        File f = prefsFile(name);
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(xml);
        }
    }

    @Test
    public void legacyWhitelabelPrefsAreRenamed() throws IOException {
        SharedPrefsMigrator.renameLegacyPrefs(app); // nothing to migrate
        assertFalse(prefsFile("calldorado").exists());
        write("stoik", "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map><string name=\"clid\">c-42</string></map>");
        write("stoik.banners", "<map />");
        write("leon.targeting", "<map />"); // no leon.xml: not migrated
        SharedPrefsMigrator.renameLegacyPrefs(app);
        assertFalse(prefsFile("stoik").exists());
        assertTrue(prefsFile("calldorado.banners").exists());
        assertTrue(prefsFile("leon.targeting").exists());
        assertEquals("c-42", app.getSharedPreferences("calldorado", 0).getString("clid", null));
    }

    @Test
    public void permissionsAreCheckedAndWidened() {
        assertFalse(PermissionUtils.isPermissionGranted(app, Manifest.permission.READ_CONTACTS));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(PermissionUtils.isPermissionGranted(app, Manifest.permission.READ_CONTACTS));
        ArrayList<String> list = new ArrayList<>(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS));
        PermissionUtils.addRelatedPermissions(list);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS), list);
    }

    @Test
    public void numbersAreNormalisedAndValidated() {
        assertEquals("+4512345678", PhoneNumberHelper.normalizeNumber("+45 (12) 34-56 78"));
        assertEquals("04412345", PhoneNumberHelper.normalizeNumber("00044 12345"));
        assertEquals("12345", PhoneNumberHelper.stripSpecialPrefix("*31#12345"));
        assertEquals("5551234", PhoneNumberHelper.stripSpecialPrefix("0#21#5551234"));
        assertTrue(PhoneNumberHelper.isInvalidNumber("(-2)"));
        assertFalse(PhoneNumberHelper.isInvalidNumber("112"));
        final ArrayList<String> errors = new ArrayList<>();
        CDOSearchProcessListener listener = new CDOSearchProcessListener() {
            public void onSearchSent() { }
            public void onSearchSuccess() { }
            public void onSearchFailed(String error) { errors.add(error); }
        };
        assertTrue(PhoneNumberHelper.validatePhoneNumber(null, listener));
        assertTrue(PhoneNumberHelper.validatePhoneNumber(new CDOPhoneNumber(""), listener));
        assertTrue(PhoneNumberHelper.validatePhoneNumber(new CDOPhoneNumber("+4512345678"), listener));
        assertEquals(Arrays.asList("ERROR_PHONENUMBER_NULL", "ERROR_PHONENUMBER_INCORRECT_LENGTH",
                "ERROR_PHONENUMBER_CONTAINS_ILLEGAL_CHARS"), errors);
        assertEquals(TelephonyManager.CALL_STATE_RINGING, PhoneNumberHelper.getCallState(
                new Intent().putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)));
        assertEquals(0, PhoneNumberHelper.getCallState(new Intent().putExtra(TelephonyManager.EXTRA_STATE, 5)));
        assertTrue(PhoneNumberHelper.isActiveChangeNotRinging(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK));
        assertFalse(PhoneNumberHelper.isActiveChangeNotRinging(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK));
    }

    @Test
    public void thirdPartyConsentChecksAndHostGate() {
        app.getSharedPreferences("third_party_prefs", 0).edit().putInt("LSp3", 2).putInt("LS", 0).commit();
        assertFalse(ThirdPartyLibraries.hasNewUnacceptedLibrary(app)); // no library names in this copy
        assertFalse(ThirdPartyLibraries.hasAskLaterLibrary(app));
        ThirdPartyLibraries.setEulaAndPPState(app, 1);
        assertEquals(2, app.getSharedPreferences("third_party_prefs", 0).getAll().size());
        com.calldorado.android.ClientConfig config = com.calldorado.android.CalldoradoApplication.getInstance(app).getClientConfig();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        config.save("thirdPartyHost", "other.host");
        new ThirdPartyLibraries(app, config).runThirdPartyLibraries(app, "test");
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        config.save("thirdPartyHost", app.getPackageName()); // this app hosts the libraries: the daily stats alarm is set
        config.setP3Enabled(true);
        config.setP3Conditions("eula");
        new ThirdPartyLibraries(app, config).runThirdPartyLibraries(app, "test");
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
