package com.albevex.core.libs.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.prefs.SecurePreferences;

import com.albevex.core.libs.speech.RingerModeHelper;
import com.albevex.data.api.model.CellNetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;

/**
 * Cells, subscriptions and operators read from the device's telephony; the ringer mode; the
 * secure preferences, which fall back to plain calldorado_sec preferences (the password is not
 * decoded).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(CellNetworkInfo info) {
        return info.mcc + "/" + info.mnc + "/" + info.cid + "/" + info.lac + "/" + info.carrier;
    }

    @Test
    public void collectsRegisteredCellsSubscriptionsAndOperator() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setAllCellInfo(Arrays.asList(
                CellInfoGsmBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityGsmBuilder.newBuilder()
                        .setMcc("404").setMnc("10").setCid(1234).setLac(56).build()).build(),
                CellInfoLteBuilder.newBuilder().setRegistered(false).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setMcc("404").setMnc("45").setCi(99).setTac(7).build()).build(),
                CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setMcc("310").setMnc("260").setCi(777).setTac(8).build()).build()));
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setCarrierName("Airtel").setMcc("404").setMnc("10").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setCarrierName("T-Mobile").setMcc("310").setMnc("260").buildSubscriptionInfo());
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setNetworkOperator("40410");
        shadowOf(telephony).setNetworkOperatorName("Airtel");

        TelephonyInfoCollector.context = app;
        TelephonyInfoCollector collector = TelephonyInfoCollector.getInstance();
        collector.telephonyManager = telephony;
        collector.collectNetworkInfo();
        // Without the permissions neither cells nor subscriptions are read.
        assertTrue(TelephonyInfoCollector.cells.isEmpty());
        assertTrue(TelephonyInfoCollector.subscriptions.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        collector.collectNetworkInfo();
        assertEquals(2, TelephonyInfoCollector.cells.size());
        assertEquals("404/10/1234/56/null", text(TelephonyInfoCollector.cells.get(0)));
        assertEquals("310/260/777/8/null", text(TelephonyInfoCollector.cells.get(1)));
        assertEquals("404/10/0/0/Airtel", text(TelephonyInfoCollector.subscriptions.get(0)));
        assertEquals("310/260/0/0/T-Mobile", text(TelephonyInfoCollector.subscriptions.get(1)));
        assertEquals(1, TelephonyInfoCollector.operators.size());
        assertEquals("404/10/0/0/Airtel", text(TelephonyInfoCollector.operators.get(0)));
        assertEquals(2, TelephonyInfoCollector.phoneCount);
    }

    @Test
    public void ringerModeAndSecurePreferencesFallback() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertTrue(RingerModeHelper.isSilentMode(app));
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertFalse(RingerModeHelper.isSilentMode(app));

        // An earlier plain file is read as it is; writes go to the plain calldorado_sec file.
        app.getSharedPreferences("calldorado_sec", 0).edit().putBoolean("sdkIsInitialized", true).commit();
        SecurePreferences prefs = new SecurePreferences(app);
        assertTrue(prefs.getBoolean("sdkIsInitialized", false));
        prefs.edit().putString("userId", "u1").putInt("launches", 3).commit();
        assertEquals("u1", app.getSharedPreferences("calldorado_sec", 0).getString("userId", null));
        assertEquals(3, prefs.getInt("launches", 0));
        assertEquals("none", prefs.getString("missing", "none"));
        assertTrue(prefs.contains("userId"));
        assertFalse(app.getSharedPreferences("calldorado_migration", 0).contains("hasMigratedEncryption"));
    }
}
