/*
 * Starts the application. Multidex is installed when the base context attaches. onCreate then sets
 * up logging, crash reporting through Fabric and Crashlytics, Firebase, share links and the
 * app-wide AppApplication with CallNotifier and its notification channels, timing start-up under
 * the "initApp" mark. onTerminate releases cached pictures and contact groups and stops the call
 * manager's phone-state listener. initSettings is a static helper that binds the shared settings
 * to a context, registers default values and loads four ImageCache entries as keys into two
 * ciphers.
 */
package and.p2l.lib.app;

import and.p2l.lib.blocking.ContactCache;
import and.p2l.lib.calllog.ImageCache;
import and.carrier.lib.lookup.DefaultSettings;
import and.carrier.lib.lookup.ProfilePicHolder;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.beta.Beta;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.FirebaseApp;
import com.albevex.base.config.BaseConfig;
import com.albevex.core.diagnostics.CrashlyticsTree;
import com.albevex.core.diagnostics.ElapsedTimer;
import com.albevex.core.diagnostics.SessionFlag;
import com.albevex.core.kotlin.AndroidApplicationApp;
import com.albevex.core.libs.callmanager.CallManager;
import com.albevex.core.util.AppInfo;
import com.albevex.core.util.AppSharer;
import com.albevex.core.util.AppSettings;
import com.albevex.libs.crypto.AesCipher;
import com.albevex.libs.crypto.HashIdGenerator;

import io.fabric.sdk.android.Fabric;
import timber.log.Timber;

public class MainApplication extends AndroidApplicationApp {

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex has to be installed here, once the base context exists and before onCreate, so
        // that classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The timer starts before super.onCreate, and it is read twice: after the share links are
        // set up and after AppApplication.initialize.
        ElapsedTimer.markStart("initApp");
        super.onCreate();
        SessionFlag.reset();
        Timber.plant(new CrashlyticsTree());
        // Builds the Crashlytics kit by hand: a core with disabled set to false is attached, a
        // builder that already has a core or uses deprecated coreBuilder settings is rejected, and
        // any missing answers, beta or core part gets a default instance before Fabric.with starts
        // it.
        final Crashlytics.Builder crashlyticsBuilder = new Crashlytics.Builder();
        final CrashlyticsCore.Builder coreBuilder = new CrashlyticsCore.Builder();
        coreBuilder.disabled = false;
        CrashlyticsCore core = coreBuilder.build();
        if (crashlyticsBuilder.core != null) {
            throw new IllegalStateException("CrashlyticsCore Kit already set.");
        }
        crashlyticsBuilder.core = core;
        if (crashlyticsBuilder.coreBuilder != null) {
            if (crashlyticsBuilder.core != null) {
                throw new IllegalStateException("Must not use Deprecated methods delay(), disabled(), listener(), pinningInfoProvider() with core()");
            }
            crashlyticsBuilder.core = crashlyticsBuilder.coreBuilder.build();
        }
        if (crashlyticsBuilder.answers == null) {
            crashlyticsBuilder.answers = new Answers();
        }
        if (crashlyticsBuilder.beta == null) {
            crashlyticsBuilder.beta = new Beta();
        }
        if (crashlyticsBuilder.core == null) {
            crashlyticsBuilder.core = new CrashlyticsCore();
        }
        Fabric.with(this, new Crashlytics(crashlyticsBuilder.answers, crashlyticsBuilder.beta, crashlyticsBuilder.core));
        // A Firebase initialisation failure is only logged, so start-up continues without it.
        try {
            FirebaseApp.initializeApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppSharer appLinks = AppSharer.getInstance();
        // Share links are configured with the package name and one of two links, chosen by
        // AppInfo.isAlternateStore.
        appLinks.configure(AppInfo.getPackageName(this), AppInfo.isAlternateStore(this) ? "http://short-link.example/app-a" : "http://short-link.example/app-b");
        ElapsedTimer.elapsedSeconds("initApp", false);
        // AppApplication receives the store name, the analytics key, the CallNotifier used for app
        // notifications, and the matching arrays of channel ids and names.
        new AppApplication(getApplicationContext()).initialize("androidMarket", "YOUR_ANALYTICS_API_KEY", new CallNotifier(), CallNotifier.NotificationChannels.channelIds, CallNotifier.NotificationChannels.channelNames);
        ElapsedTimer.elapsedSeconds("initApp", true);
        Timber.d("ApplicationMain created");
    }

    @Override
    public void onTerminate() {
        Timber.d("ApplicationMain onTerminate");
        // Releases cached profile pictures and contact groups, then stops the phone-state
        // callbacks by listening again with events 0, which is LISTEN_NONE.
        ProfilePicHolder.getInstance().recycle();
        ContactCache.clearGroups();
        CallManager callManager = CallManager.getInstance();
        ((TelephonyManager) getSystemService("phone")).listen(callManager.phoneStateListener, 0);
        super.onTerminate();
    }

    /**
     * Configures settings only when context is non-null: the preference file name becomes the
     * package name put in front of the current suffix, and defaults are registered for the keys
     * listed. The setDefaults call and the cipher setup below run even when context is null.
     */
    public static void initSettings(Context context) {
        AppSettings settings = DefaultSettings.getInstance();
        if (context != null) {
            settings.context = context;
            AppSettings.preferenceSuffix = AppInfo.getPackageName(context) + AppSettings.preferenceSuffix;
            settings.preferences = settings.context.getSharedPreferences(AppSettings.preferenceSuffix, 0);
            AppSettings.defaults.put("INSTALL_TIME", 0L);
            AppSettings.defaults.put("GCM_REG_ID", "");
            AppSettings.defaults.put("GCM_APP_VERSION", 0);
            AppSettings.defaults.put("INTERSTITIAL_COUNT", 0L);
            AppSettings.defaults.put("FONT_SIZE", "Normal");
            AppSettings.defaults.put("USE_SYSTEM_FONTS", false);
            AppSettings.defaults.put("TTS_SPEAK", true);
            AppSettings.defaults.put("TTS_SPEAK_SILENT_MODE", false);
            AppSettings.defaults.put("TTS_CALL_SPEAK", true);
            AppSettings.defaults.put("TTS_CALL_SPEAK_TIMES", Float.valueOf(1.0f));
            AppSettings.defaults.put("TTS_SMS_SPEAK", true);
            AppSettings.defaults.put("TTS_SMS_CONTENTS_SPEAK", false);
            AppSettings.defaults.put("TTS_PITCH", Float.valueOf(1.0f));
            AppSettings.defaults.put("TTS_SPEECH_RATE", Float.valueOf(1.0f));
            AppSettings.defaults.put("TTS_SPEECH_TYPE", Float.valueOf(1.0f));
            AppSettings.defaults.put("INSTALL_REGISTERED", false);
            AppSettings.defaults.put("FIRST_RUN", true);
            AppSettings.defaults.put("USAGE_POINTS", 0);
            AppSettings.defaults.put("RATINGS_DIALOG_STATUS", "default");
            AppSettings.defaults.put("RATINGS_DIALOG_LAST_PROMPT", 0);
            AppSettings.defaults.put("RATINGS_NOTIFIED_STATUS", false);
            AppSettings.defaults.put("RATINGS_NOTIFIED_LAST_PROMPT", 0);
            AppSettings.defaults.put("RATE_US_LS", 0L);
        }
        DefaultSettings.setDefaults();
        BaseConfig.appContext = context;
        // The AesCipher singleton gets ImageCache entries 1 to 4 as its four keys.
        AesCipher aesCipher = AesCipher.getInstance();
        ImageCache.getInstance();
        byte[] key1 = ImageCache.getEntry(1);
        ImageCache.getInstance();
        byte[] key2 = ImageCache.getEntry(2);
        ImageCache.getInstance();
        byte[] key3 = ImageCache.getEntry(3);
        ImageCache.getInstance();
        aesCipher.setKeys(key1, key2, key3, ImageCache.getEntry(4));
        HashIdGenerator hashIdGenerator = HashIdGenerator.getInstance();
        ImageCache.getInstance();
        byte[] hashKey1 = ImageCache.getEntry(1);
        ImageCache.getInstance();
        byte[] hashKey2 = ImageCache.getEntry(2);
        ImageCache.getInstance();
        byte[] hashKey3 = ImageCache.getEntry(3);
        ImageCache.getInstance();
        byte[] hashKey4 = ImageCache.getEntry(4);
        // HashIdGenerator gets its own new AesCipher with the same four entries, but the keys are
        // set only when entry 1 is non-null; otherwise that cipher is left without keys.
        hashIdGenerator.aesCipher = new AesCipher();
        if (hashKey1 != null) {
            hashIdGenerator.aesCipher.setKeys(hashKey1, hashKey2, hashKey3, hashKey4);
        }
    }
}
