/*
 * Application subclass that wires the app's call, SMS, storage, country and messaging pieces into
 * the shared core. initialize hooks call-state and SMS listeners. performStartup configures the
 * API client, storage paths, country data, remote config, GCM registration, the overlay-permission
 * setting and the calls job; its last steps set CoreApplication.sharedHelper.value to true and
 * post a sticky SyncEvent. checkFirstRun seeds preference defaults and the HOME_COUNTRY setting,
 * and onInit deletes stored phone details according to the previous version code.
 * ServiceExecutePendingTasks and ServiceTasks pass that same sharedHelper to DebugLog.waitUntil
 * before doing their work.
 */
package and.p2l.lib.app;

import and.p2l.R;
import and.p2l.Launcher;
import and.p2l.lib.app.jobs.CallsJobService;
import and.p2l.lib.provider.PhoneDetailsManager;
import and.p2l.lib.resolve.UpdateManager;
import and.carrier.lib.lookup.DefaultSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.albevex.base.gcm.GcmRegistrar;
import com.albevex.base.gcm.RegistrationWaiter;
import com.albevex.core.CoreApplication;
import com.albevex.core.libs.api.ApiClient;
import com.albevex.core.libs.api.ApiRequestSender;
import com.albevex.core.libs.callmanager.CallManager;
import com.albevex.core.libs.jobs.scheduler.JobSchedulerHelper;
import com.albevex.core.libs.sms.SmsReceiver;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.tasks.BaseTask;
import com.albevex.core.tasks.RawResourceCopyTask;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.Flags;
import com.albevex.core.util.AppNotifier;
import com.albevex.core.util.StoragePaths;
import com.albevex.libs.resolvenumbers.CountryRegistry;
import com.albevex.libs.storage.BaseStore;
import com.albevex.libs.storage.Config;

import timber.log.Timber;

public final class AppApplication extends CoreApplication {

    public AppApplication(Context context) {
        super(context);
    }

    @Override
    public final void initialize(String accountId, String deviceId, AppNotifier initListener, String[] endpoints, String[] eventLabels) {
        super.initialize(accountId, deviceId, initListener, endpoints, eventLabels);

        CallManager callManager = CallManager.getInstance();
        // The listener and the context are set on the shared CallManager before its phone state
        // listener is registered below, so call-state callbacks that arrive right after
        // registration already find them.
        callManager.listener = new CallEventHandler();
        callManager.phoneStateListener.context = this;
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callManager.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // SMS events reach SmsInterceptor through the static SmsReceiver hook.
        SmsReceiver.setListener(new SmsInterceptor());
    }

    @Override
    public final ApiRequestSender createApiHelper() {
        return new ApiRequestSender();
    }

    @Override
    public final void performStartup(InitEvent initEvent) {
        // The API client gets its base endpoint and a Stetho interceptor, which exposes its HTTP
        // traffic to debugging tools, before the base startup runs.
        ApiClient.init("https://app.api.vendor.example/v1/", new StethoInterceptor());

        super.performStartup(initEvent);

        // StoragePaths must be initialised here because Config.basePath reads
        // StoragePaths.getDataDir() a few steps later.
        StoragePaths.init(this);

        BaseTask.setup(this, UpdateManager.getInstance());

        RawResourceCopyTask.setResourceClass(R.raw.class);

        // The storage layer is opened read-only on the app's data directory.
        Config.mode = BaseStore.AccessMode.READONLY;
        Config.basePath = StoragePaths.getDataDir();

        Timber.d("NotificationInitialised");

        // The stored HOME_COUNTRY becomes CountryRegistry's home ISO code; checkFirstRun fills
        // that setting when it is empty or equals "ot".
        final String home = DefaultSettings.getInstance().getString("HOME_COUNTRY");
        CountryRegistry.getInstance().setHomeIso2(home);

        CountryRegistry.getInstance();
        // pickValidIso receives the network country ISO first and the SIM country ISO second; when
        // its result is "ot", Flags.enabled is switched off for this process.
        String cnet = CountryRegistry.pickValidIso(
                TelephonyInfoCollector.getInstance().telephonyManager.getNetworkCountryIso(),
                TelephonyInfoCollector.getInstance().telephonyManager.getSimCountryIso()
        );
        if (cnet.equals("ot")) {
            Flags.enabled = false;
        }
        new RemoteConfigSettings().fetchConfig();

        //Register for gcm messages
        GcmRegistrar registrar = GcmRegistrar.getInstance();
        registrar.context = this;
        // GCM setup happens only when Play Services is available; otherwise only an info line is
        // logged.
        if (GcmRegistrar.isPlayServicesAvailable(this)) {
            registrar.gcm = GoogleCloudMessaging.getInstance(this);
            registrar.registrationId = GcmRegistrar.getRegistrationId(this);
            // no stored registration id yet, register in the background
            if (registrar.registrationId.isEmpty()) {
                // RegistrationWaiter runs on its own thread, so startup does not wait for
                // registration to finish.
                new Thread(new RegistrationWaiter(registrar)).start();
            }
        } else {
            Timber.i("GCM:No valid Google Play Services APK found.");
        }

        // From Android M, drawing overlays needs a runtime grant. Without that grant, ENABLE_POPUP
        // is forced off; ServicePhoneCall.resetPopup checks this setting along with its own
        // canDrawOverlays test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean result = Settings.canDrawOverlays(this);
            if (!result) {
                DefaultSettings.getInstance().putBoolean("ENABLE_POPUP", false);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Scheduling is skipped when a job with id 1101 is already pending, so repeated starts
            // don't queue the calls job twice.
            if (!JobSchedulerHelper.isJobPending(this, 1101)) {
                new CallsJobService().schedule(this);
            }
        }

        // These two steps come last. sharedHelper is the flag the task services hand to
        // DebugLog.waitUntil, and the sticky SyncEvent stays on the bus so subscribers that
        // register later still receive it.
        sharedHelper.value = true;
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new SyncEvent());

    }

    @Override
    public final void populateAnalyticsParams() {
        super.populateAnalyticsParams();
        // Adds the stored HOME_COUNTRY under "Home Country" on top of the base parameters.
        analyticsParams.put("Home Country", DefaultSettings.getInstance().getString("HOME_COUNTRY"));
    }

    @Override
    public final void checkFirstRun(Context context) {
        // The file name and key match the marker that androidx PreferenceManager.setDefaultValues
        // writes once it applies defaults, so this block runs until the first call inside it has
        // recorded that marker.
        SharedPreferences prefs_set = context.getSharedPreferences("_has_set_default_values", MODE_PRIVATE);
        if (!prefs_set.getBoolean("_has_set_default_values", false)) {
            PreferenceManager.setDefaultValues(context, R.xml.settings_main, false);
            // The remaining screens pass readAgain true, so their defaults are re-read whenever
            // the block runs; setDefaultValues still keeps any value the user has already set.
            PreferenceManager.setDefaultValues(context, R.xml.settings_after_call, true);
            PreferenceManager.setDefaultValues(context, R.xml.settings_display, true);
            PreferenceManager.setDefaultValues(context, R.xml.settings_application, true);
            PreferenceManager.setDefaultValues(context, R.xml.settings_notifications, true);
            PreferenceManager.setDefaultValues(context, R.xml.settings_popups, true);
        }

        super.checkFirstRun(context);

        boolean isFirstRun = AppSettings.getInstance().getBoolean("FIRST_RUN");
        String homeCountry = DefaultSettings.getInstance().getString("HOME_COUNTRY");

        // Launcher.countryOverride takes priority over detection; otherwise the country is
        // detected again from network and SIM on first run, or when the stored value is empty or
        // "ot".
        if (Launcher.countryOverride != null) {
            DefaultSettings.getInstance().save("HOME_COUNTRY", Launcher.countryOverride, 4);
        }
        else if (isFirstRun || homeCountry.equals("ot") || homeCountry.equals("")) {
            CountryRegistry.getInstance();
            String cnet = CountryRegistry.pickValidIso(
                TelephonyInfoCollector.getInstance().telephonyManager.getNetworkCountryIso(),
                TelephonyInfoCollector.getInstance().telephonyManager.getSimCountryIso());
            DefaultSettings.getInstance().save("HOME_COUNTRY", cnet, 4);
        }
    }

    @Override
    public final void onInit(Context context) {
        // Previous version codes below 125 clear every stored phone detail; from 125 on, only
        // unknown entries are deleted.
        if (lastAppVersionCode < 125) {
            PhoneDetailsManager.getInstance().deleteAllPhoneDetails(context.getContentResolver());
        } else {
            PhoneDetailsManager.getInstance().deleteUnknownPhoneDetails(context.getContentResolver());
        }
    }

}
