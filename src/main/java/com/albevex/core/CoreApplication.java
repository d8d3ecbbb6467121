/*
 * Coordinates app startup as a ContextWrapper and stores itself as the static instance when
 * constructed. initialize does the synchronous setup: utilities, the telephony collector and the
 * first-run check. It then posts a sticky InitEvent, and because this object is registered on
 * EventBus, onMessage(InitEvent) removes the event and runs performStartup on a background thread.
 * performStartup compares stored version code and API level values with the current ones, sets the
 * static upgraded flag, and then queues API tasks, reports analytics and schedules alarms and
 * jobs. The static flags are shared state: firstRun must be set by checkFirstRun before
 * performStartup reads it.
 */
package com.albevex.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.facebook.device.yearclass.YearClass;
import com.albevex.util.wrapper.BooleanWrapper;
import com.albevex.core.alarm.BroadcastReceiverAlarm;
import com.albevex.core.alarm.DevAlarm;
import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.analytics.ContextAnalyticsListener;
import com.albevex.core.analytics.FlurryAnalyticsListener;
import com.albevex.core.libs.api.ApiRequestSender;
import com.albevex.core.libs.api.ApiTasks;
import com.albevex.core.libs.jobs.ApiJob;
import com.albevex.core.libs.jobs.NetworkDailyJobService;
import com.albevex.core.libs.jobs.NetworkJob;
import com.albevex.core.libs.jobs.RunDailyJobService;
import com.albevex.core.libs.jobs.UsagePointsJob;
import com.albevex.core.libs.jobs.scheduler.JobSchedulerHelper;
import com.albevex.core.libs.sms.DefaultSmsApp;
import com.albevex.core.libs.store.PrefsStore;
import com.albevex.core.libs.telephony.TelephonyInfoCollector;
import com.albevex.core.util.AppInfo;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.DebugLog;
import com.albevex.core.util.Flags;
import com.albevex.core.util.AppNotifier;
import com.albevex.core.util.NotificationManager2;
import com.albevex.core.util.StoreLauncher;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CoreApplication extends ContextWrapper {

    public static boolean upgraded = false;
    public static boolean firstRun = false;

    public static boolean debugBuild = false;
    public static boolean isDebugBuild = false;
    public static boolean isTestDevice = false;
    public static boolean newInstall = false;

    public static int lastAppVersionCode = 0;
    public static int currentVersionCode = 0;
    public static int lastApiLevel = 0;

    /**
     * Null until the constructor runs; every constructed object replaces it.
     */
    private static CoreApplication instance = null;
    public static CoreApplication getInstance() {
        return instance;
    }

    public CoreApplication(Context baseContext) {
        super(baseContext);
        CoreApplication.instance = this;
    }

    public static BooleanWrapper sharedHelper = new BooleanWrapper();

    /**
     * Carries the arguments of initialize to performStartup. Its campaign field is used as the
     * Flurry key.
     */
    public final class InitEvent {

        String source;
        String campaign;
        AppNotifier callbacks;

        String[] keys;
        String[] values;

        public InitEvent(
                String source, String campaign, AppNotifier callbacks, String[] keys, String[] values) {
            super();
            this.source = source;
            this.campaign = campaign;
            this.callbacks = callbacks;
            this.keys = keys;
            this.values = values;
        }
    }

    public final class SyncEvent {}
    public static final class LocationEvent {
        /**
         * Defaults to true, so a plain LocationEvent always loads the last known location.
         */
        public boolean requiresLocation = true;
    }

    public void initialize(
            String publisher,
            String campaign,
            AppNotifier notifier,
            String[] keys,
            String[] values) {

        // Registering first lets the sticky InitEvent posted at the end of this method reach
        // onMessage(InitEvent).
        EventBus.getDefault().register(this);

        AppUtils.init(this, notifier);
        NotificationManager2.init(this, keys, values);
        StoreLauncher.storeName = publisher;

        // Set up the telephony info collector and check whether the device has telephony
        TelephonyInfoCollector telephony = TelephonyInfoCollector.getInstance();
        TelephonyInfoCollector.context = this;
        // The manager is fetched only if the collector does not have one yet. ready is true only
        // when the telephony feature exists and the phone type is not 0. If no manager can be
        // obtained, ready is left unchanged.
        if (telephony.telephonyManager == null) {
            telephony.telephonyManager = (TelephonyManager) getSystemService("phone");
        }
        if (telephony.telephonyManager != null) {
            telephony.ready = getPackageManager().hasSystemFeature("android.hardware.telephony");
            if (telephony.telephonyManager.getPhoneType() == 0) {
                telephony.ready = false;
            }
        }

        checkFirstRun(this);

        // The rest of the startup runs when the sticky event is delivered
        InitEvent event = new InitEvent(
                publisher, campaign, notifier, keys, values);
        EventBus.getDefault().postSticky(event);
    }

    protected void performStartup(final InitEvent event) {

        DefaultSmsApp defaultSmsApp = DefaultSmsApp.getInstance();
        defaultSmsApp.context = this;
        defaultSmsApp.packageName = AppInfo.getPackageName(defaultSmsApp.context);

        isDebugBuild = AppInfo.isDebugBuild(this);

        isTestDevice = AppInfo.isTestDevice(this);



        // The previous handler is captured before it is replaced, so every other crash is still
        // passed on to it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {

                // For threads whose names start with "AdWorker", the exception is logged and the
                // process keeps running.
                if (thread.getName().startsWith("AdWorker")) {
                    // Exceptions of the ad worker thread are only logged
                    Timber.e(throwable, "ADMOB:AdWorker thread thrown an exception.");
                    return;
                }

                // With no previous handler, the throwable is wrapped and thrown again.
                if (defaultHandler == null) {
                    throw new RuntimeException("No default uncaught exception handler.", throwable);
                }

                defaultHandler.uncaughtException(thread, throwable);
            }
        });

        lastApiLevel = AppSettings.getInstance().getInt("LAST_API_LEVEL");

        lastAppVersionCode = AppSettings.getInstance().getInt("LAST_APP_VERSION_CODE");
        currentVersionCode = AppInfo.getVersionCode(this);

        // An upgrade needs a stored version code above 1. Example: stored 41 and current 42 marks
        // the app as upgraded, sets the EULA as accepted and calls onInit.
        if (currentVersionCode > lastAppVersionCode && lastAppVersionCode > 1) {
            upgraded = true;
            AppSettings.getInstance().putBoolean("ACCEPTED_EULA", true);
            Timber.d("Application upgraded");
            onInit(this);
        }

        // The version code is written only after an upgrade or when the stored value is 1.
        if (upgraded || (lastAppVersionCode == 1)) {
            AppSettings.getInstance().putInt("LAST_APP_VERSION_CODE", currentVersionCode);
        }

        // firstRun was set by checkFirstRun during initialize. The API level is stored here so the
        // later API-level check has a baseline.
        if (firstRun) {
            int deviceYear = YearClass.get(this);
            Answers.getInstance()
                    .logCustom(new CustomEvent("Installed")
                            .putCustomAttribute("Source", StoreLauncher.storeName)
                            .putCustomAttribute("Version", "" + currentVersionCode)
                            .putCustomAttribute("DeviceYear", String.valueOf(deviceYear)));
            AppSettings.getInstance().putInt("LAST_API_LEVEL", Build.VERSION.SDK_INT);
        }
        else if (upgraded) {
            Answers.getInstance()
                    .logCustom(new CustomEvent("Upgraded")
                            .putCustomAttribute("Old Version", "" + lastAppVersionCode)
                            .putCustomAttribute("New Version", "" + currentVersionCode));
        }

        // INSTALL_REGISTERED is not written here, so this branch runs on every start until it is
        // set elsewhere. On this path scheduleJobs is also called again further down.
        if ( ! AppSettings.getInstance().getBoolean("INSTALL_REGISTERED")) {
            ApiTasks.appTasks.enqueue(1, 0);
            ApiTasks.pingTasks.enqueue(1, 0);
            ApiTasks.pingTasks.enqueue(1, 1);
            CoreApplication.instance.scheduleJobs();
            newInstall = true;
        }
        else if (upgraded) {
            ApiTasks.appRequests.enqueue(0, 0);
        }

        // A one-time check for Android api level upgrades
        if (lastApiLevel != Build.VERSION.SDK_INT && lastApiLevel != 1) {
            ApiTasks.appRequests.enqueue(0, 1);
            Answers.getInstance()
                    .logCustom(new CustomEvent("Upgraded API level")
                            .putCustomAttribute("Old Level", "" + lastApiLevel)
                            .putCustomAttribute("New Level", "" + Build.VERSION.SDK_INT));
            AppSettings.getInstance().putInt("LAST_API_LEVEL", Build.VERSION.SDK_INT);
        }
        PrefsStore store = PrefsStore.getInstance();
        store.context = this;
        String prefsName = AppInfo.getPackageName(this) + ".objects";
        // The object store goes into the "<package>.objects" preferences file in mode 0, and its
        // version is saved as 1.
        store.preferences = store.context.getSharedPreferences(prefsName, 0);
        store.save(Integer.valueOf(1), "version");

        String userId = DebugLog.getDeviceIdentifier(this);
        if (userId != null) {
            Crashlytics.setUserIdentifier(userId);
        }

        AnalyticsManager analytics = AnalyticsManager.getInstance();
        String flurryKey = event.campaign;
        analytics.listeners.add(new ContextAnalyticsListener(this));
        // Flurry reporting is added only when a campaign value was passed to initialize.
        if (flurryKey != null) {
            analytics.listeners.add(new FlurryAnalyticsListener(this, flurryKey));
        }
        this.populateAnalyticsParams();

        // The install event is retried on each start until INSTALLED_REPORTED is stored.
        if (CoreApplication.firstRun || ( ! AppSettings.getInstance().getBoolean("INSTALLED_REPORTED") )) {
            AnalyticsManager.getInstance().dispatchEvent("AppInstall", analyticsParams);
            AppSettings.getInstance().putBoolean("INSTALLED_REPORTED", true);
        }

        if (upgraded) {
            // This adds "Last Version" to the shared params map, and it stays there for later
            // events.
            analyticsParams.put("Last Version", ""+lastAppVersionCode);
            AnalyticsManager.getInstance().dispatchEvent("UpgradedApp", analyticsParams);
        }


        DefaultSmsApp.getInstance();
        DefaultSmsApp.ensureDefault();


        LocationService.init(AppUtils.appContext);


        // 6 hours is 21600 seconds, 30 minutes is 1800 seconds, and 192850 is the id given to the
        // alarm.
        long alarmDelay = TimeUnit.HOURS.toSeconds(6);
        int alarmId = 192850;
        BroadcastReceiverAlarm.schedule(
                new DevAlarm("dev", alarmDelay, alarmId),
                this, TimeUnit.MINUTES.toSeconds(30));

        int apiLevel = Build.VERSION.SDK_INT;
        this.scheduleJobs();

        // Schedule run task
        if (Build.VERSION.SDK_INT >= 21 && !JobSchedulerHelper.isJobPending(this, 1012)) {
            RunDailyJobService scheduler = new RunDailyJobService();
            scheduler.schedule(this);
        }

        UsagePointsJob prompter = new UsagePointsJob();
        prompter.execute(true);
    }

    /**
     * Setup the system for network and API to work
     */
    public final void scheduleJobs() {

        ApiRequestSender apiHelper = this.createApiHelper();

        // Ensure network job
        if (Build.VERSION.SDK_INT < 21) {
            NetworkJob.apiHelper = apiHelper;
            JobManager.create(this).addJobCreator(new AppJobCreator());
            NetworkJob.scheduleNetworkJob();
        }
        else {
            NetworkDailyJobService.apiHelper = apiHelper;
            if ( ! JobSchedulerHelper.isJobPending(this, 1011)) {
                NetworkDailyJobService netScheduler = new NetworkDailyJobService();
                netScheduler.schedule(this);
            }
        }

        (new ApiJob()).execute(true, apiHelper);
    }

    /**
     * Subclasses can override this to supply a different sender for every job set up in
     * scheduleJobs.
     */
    public ApiRequestSender createApiHelper() {
        return new ApiRequestSender();
    }

    public final class AppJobCreator implements JobCreator {

        @Override
        public final Job create(String tag) {

            // Any tag other than these two yields null.
            switch (tag) {

                case "job_network":
                    return new NetworkJob();

                case "job_network_immediate":
                    return new NetworkJob.DefaultNetworkJob();
            }

            return null;
        }
    }


    // Any info that we may need down the pipeline
    protected HashMap<String, String> analyticsParams = new HashMap<>();


    /**
     * Reads the country from the telephony manager that initialize stored on the collector.
     */
    protected void populateAnalyticsParams() {

        analyticsParams.put("App Publisher", StoreLauncher.storeName);

        analyticsParams.put("Network Country",
                TelephonyInfoCollector.getInstance().telephonyManager.getNetworkCountryIso());

        analyticsParams.put("New Version", ""+currentVersionCode);
    }

    /**
     * Called only when performStartup detects an upgrade. It does nothing here.
     */
    public void onInit(Context context) {}


    public void checkFirstRun(Context context) {

        // FIRST_RUN being true marks the first start. It is then cleared, so this branch runs
        // once, and the install time and one usage point are recorded.
        if (AppSettings.getInstance().getBoolean("FIRST_RUN")) {
            long installTime = System.currentTimeMillis();
            AppSettings.getInstance().putLong("INSTALL_TIME", installTime);
            // 1 usage point for installation of the app
            CoreApplication.addUsagePoints(1);
            AppSettings.getInstance().putBoolean("FIRST_RUN", false);
            CoreApplication.firstRun = true;
        }

        DebugLog.getDeviceIdentifier(context);
    }

    /**
     * The stored total is read, increased and written back on a new thread. Example: 4 stored plus
     * 1 gives 5. If the notification prompt is due, the total at that moment is saved as the last
     * prompt point.
     */
    public static void addUsagePoints(final int points) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                AppSettings settings = AppSettings.getInstance();
                settings.putInt("USAGE_POINTS", settings.getInt("USAGE_POINTS") + points);

                if (Flags.shouldPrompt(AppUtils.appContext, Flags.PromptType.NOTIFICATION)) {
                    AppUtils.notifier.showUpdateNotification(
                            AppUtils.getString(R.string.rateus_utils_title),
                            AppUtils.getString(R.string.rateus_utils_message));

                    AppSettings.getInstance().putBoolean("RATINGS_NOTIFIED_STATUS", true);
                    int points2 = AppSettings.getInstance().getInt("USAGE_POINTS");
                    AppSettings.getInstance().putInt("RATINGS_NOTIFIED_LAST_PROMPT", points2);
                }
            }
        }).start();
    }

    /**
     * Removing sticky events once handled keeps them from being delivered again when this object
     * registers later.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onMessage(SyncEvent syncEvent) {

        if (syncEvent != null) {
            EventBus.getDefault().removeStickyEvent(syncEvent);
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onMessage(InitEvent event) {

        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }

        // Runs on an EventBus background thread, not the caller's thread.
        this.performStartup(event);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onMessage(LocationEvent locationEvent) {

        if (locationEvent != null) {
            EventBus.getDefault().removeStickyEvent(locationEvent);
        }

        // The location is loaded when the event asks for it. It is also loaded when ping task 5 is
        // pending, no app request is pending, and coarse location is granted (0 means granted).
        boolean pingIsPending = ApiTasks.pingTasks.hasPending(5);
        if (locationEvent.requiresLocation
                ||
                (pingIsPending
                        && ApiTasks.appRequests.pending == null
                        && androidx.core.content.ContextCompat.checkSelfPermission(AppUtils.appContext, "android.permission.ACCESS_COARSE_LOCATION") == 0)) {
            LocationService.getInstance().loadLastKnownLocation();
        }

    }
}
