package and.p2l.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.albevex.core.libs.api.ApiTasks;
import com.albevex.core.util.AppNotifier;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.NotificationManager2;
import com.albevex.core.util.RuntimeHolder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote config's defaults, the failed fetch (no server) applying the defaults, values the
 * config holds read back with getString/getInt, and the feature flags.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigSettingsTest {

    @Test
    public void defaultsFetchFailureAndActivatedValues() {
        Application app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        AppUtils.init(app, new AppNotifier());
        AppSettings.getInstance().preferences = app.getSharedPreferences("settings", 0);
        NotificationManager2.init(app, new String[]{".APP_UPDATES"}, new String[]{"Updates"});

        RemoteConfigSettings settings = new RemoteConfigSettings();
        assertSame(settings, RuntimeHolder.instance);
        assertEquals("1.99", settings.getString("priceInAppPurchase"));
        assertEquals(6, settings.getInt("showAdsRepeatValue"));
        assertEquals(50, settings.getInt("prefRatingsDialogPrompt"));
        assertEquals("", settings.getString("noSuchKey"));
        assertTrue(RemoteConfigSettings.isFeatureEnabled("afterCallScreen1CallDorado"));
        assertFalse(RemoteConfigSettings.isFeatureEnabled("enableNameSearch"));

        // The fetch cannot reach the server: nothing is activated, the defaults are applied.
        settings.fetchConfig();
        assertFalse(settings.fetchComplete);
        assertEquals(6, RemoteConfigSettings.interstitialCount.threshold);
        assertEquals(127, ApiTasks.pingTasks.get(0).bits);
        assertEquals(3, ApiTasks.appTasks.get(0).bits);
        assertEquals(178, AppSettings.getInstance().getInt("LATEST_APP_VERSION_CODE"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(1)); // the installed version (178) is the latest

        // Values the config holds win over the defaults; a bad repeat value falls back to 6.
        Map<String, String> active = new HashMap<>();
        active.put("showAdsRepeatValue", "3");
        active.put("enableNameSearch", "true");
        active.put("funct_app_f", "2");
        active.put("latestAppVersion", "179");
        FirebaseRemoteConfig.getInstance().activatedConfigsCache.put(new ConfigContainer(active));
        settings.onFetchComplete(true);
        assertEquals("Application Update", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle());
        assertEquals(179, AppSettings.getInstance().getInt("LATEST_APP_VERSION_CODE_NOTIFIED"));
        assertEquals(3, settings.getInt("showAdsRepeatValue"));
        assertEquals(3, RemoteConfigSettings.interstitialCount.threshold);
        assertTrue(RemoteConfigSettings.isFeatureEnabled("enableNameSearch"));
        assertEquals(3, ApiTasks.appTasks.get(0).bits);
        active.put("showAdsRepeatValue", "-1");
        FirebaseRemoteConfig.getInstance().activatedConfigsCache.put(new ConfigContainer(active));
        settings.onFetchComplete(true);
        assertEquals(6, RemoteConfigSettings.interstitialCount.threshold);
    }
}
