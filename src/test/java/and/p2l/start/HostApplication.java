package and.p2l.start;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import and.p2l.lib.app.MainApplication;
import and.p2l.lib.provider.ContentProviderCommon;

import com.albevex.core.CoreApplication;
import com.albevex.core.LocationService;
import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.libs.api.ApiRequestSender;
import com.albevex.core.kotlin.injection.AppModule;
import com.albevex.core.util.AppSettings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;

import server.ApiServer;
import server.DebugConfigServer;

/**
 * The manifest's Application as Android starts it: the content providers the manifest declares are
 * created before Application.onCreate (Android's order, which Robolectric does not follow by
 * itself), and the app's servers are pointed at this machine. The start runner and the start tests run the program through it; the other tests run on
 * a plain Application (robolectric.properties).
 */
public class HostApplication extends MainApplication {
    /** The app's API server, replaced on this machine (its log shows what the app sent). */
    public static ApiServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = ApiServer.start(0);
            }
            // The app's servers point at this machine: the API server and the caller-ID server.
            System.setProperty("api.baseUrl", server.baseUrl());
            AppModule.baseUrl = server.baseUrl();
            // The SDK's debug-config server, too.
            System.setProperty("debug.configUrl", DebugConfigServer.url());
            // Each start is a new process: the settings' file name, which the provider's
            // initSettings builds once per process, starts afresh,
            AppSettings.preferenceSuffix = "_preferences";
            // the provider's authority, which its onCreate prefixes with the package name,
            ContentProviderCommon.authority = ".db.ContentProviderCommon";
            // and so does the startup's state: not done yet, no analytics listeners, the install not
            // tried yet, no location service.
            CoreApplication.sharedHelper.value = false;
            AnalyticsManager.getInstance().listeners.clear();
            ApiRequestSender.enabled = true;
            org.robolectric.util.ReflectionHelpers.setStaticField(LocationService.class, "instance", null);
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo info : providers) {
                    ContentProvider provider = (ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance();
                    provider.attachInfo(this, info);
                    org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(info.authority, provider);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("providers could not be created", e);
        }
        // The host is a phone: the app's start probes for telephony.
        org.robolectric.Shadows.shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        super.onCreate();
    }

    /** A start test's end: the process-wide bus lets go of this start's Application, and the servers' and remote
     *  values' settings go, so a later start begins from none. */
    public static void endStart() {
        if (CoreApplication.getInstance() != null && EventBus.getDefault().isRegistered(CoreApplication.getInstance())) {
            EventBus.getDefault().unregister(CoreApplication.getInstance());
        }
        EventBus.getDefault().removeAllStickyEvents();
        System.clearProperty("api.baseUrl");
        System.clearProperty("remoteconfig.values");
        FirebaseRemoteConfig.getInstance().activatedConfigsCache.put(null);
    }
}
