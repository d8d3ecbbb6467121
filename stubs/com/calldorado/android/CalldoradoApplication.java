// Stand-in for the caller-ID SDK's missing class CalldoradoApplication: the SDK's per-process hub
// that hands out its client config, priority store and event reporter.
package com.calldorado.android;

import android.content.Context;

import app.prefs.PriorityStore;

import com.calldorado.data.ColorCustomization;

import storage.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalldoradoApplication {
    private static CalldoradoApplication instance;
    private final Context app;
    private final ClientConfig clientConfig;
    private final PriorityStore priorityStore;
    private final ColorCustomization colorCustomization = new ColorCustomization();

    private CalldoradoApplication(Context app) {
        this.app = app;
        clientConfig = new ClientConfig(app);
        priorityStore = new PriorityStore(app);
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        // A null context (a debug page built before it is attached) takes the process's application.
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new CalldoradoApplication(app);
        return instance;
    }

    /** The call being handled: its number and the number searched for it. */
    public static class CallData {
        private String number, searchNumber;

        public String getNumber() { return number; }

        public String getPhone() { return number; }

        public void setNumber(String n) { number = n; }

        public void setSearchNumber(String n) { searchNumber = n; }
    }

    /** The SDK's listeners for finished searches, cache and settings changes: here they log. */
    public static class Notifier {
        public void onSearchCompleted(Context context) { Logger.debug("Notifier", "search completed"); }

        public void onCacheSettingChanged(ClientConfig config) { Logger.debug("Notifier", "cache setting changed"); }

        public void notifyChanged(Context context, String from) { Logger.debug("Notifier", "settings changed: " + from); }
    }

    /** Reports SDK events to the server: recorded only. */
    public static class EventReporter {
        public final List<String> reports = Collections.synchronizedList(new ArrayList<>());

        public void report(Context context, String event) { reports.add(event); }
    }

    private final CallData callData = new CallData();
    private final Notifier notifier = new Notifier();
    private final EventReporter eventReporter = new EventReporter();
    private final AppPreferences appPreferences = new AppPreferences();
    private TargetingCache targetingCache;

    public CallData getCallData() { return callData; }
    public Notifier getSearchNotifier() { return notifier; }
    public Notifier getCacheController() { return notifier; }
    public Notifier getSettingsNotifier() { return notifier; }
    public EventReporter getEventReporter() { return eventReporter; }
    public AppPreferences getAppPreferences() { return appPreferences; }

    public synchronized TargetingCache getTargetingCache() {
        if (targetingCache == null) targetingCache = new TargetingCache(app);
        return targetingCache;
    }

    public ClientConfig getClientConfig() { return clientConfig; }

    private com.calldorado.android.ad.AdContainer adContainer;
    private final app.prefs.AdBuffer adBuffer = new app.prefs.AdBuffer();

    public synchronized com.calldorado.android.ad.AdContainer getAdContainer() {
        if (adContainer == null) adContainer = new com.calldorado.android.ad.AdContainer(app);
        return adContainer;
    }

    public app.prefs.AdBuffer getAdBuffer() { return adBuffer; }

    public PriorityStore getPriorityStore() { return priorityStore; }

    public ColorCustomization getColorCustomization() { return colorCustomization; }
    public ColorCustomization getColorScheme() { return colorCustomization; }
    public ColorCustomization getColorProvider() { return colorCustomization; }
    public ColorCustomization getTheme() { return colorCustomization; }
    private final com.calldorado.data.IconCustomization iconCustomization = new com.calldorado.data.IconCustomization();
    public com.calldorado.data.IconCustomization getIconCustomization() { return iconCustomization; }

    private com.calldorado.android.ui.views.custom.CalldoradoCustomView primaryCustomView, secondaryCustomView;

    /** The host's views for the SDK's screens (after-call card, in-call overlay). */
    public com.calldorado.android.ui.views.custom.CalldoradoCustomView getPrimaryCustomView() { return primaryCustomView; }
    public void setPrimaryCustomView(com.calldorado.android.ui.views.custom.CalldoradoCustomView v) { primaryCustomView = v; }
    public com.calldorado.android.ui.views.custom.CalldoradoCustomView getSecondaryCustomView() { return secondaryCustomView; }

    public int getThemeColor() { return colorCustomization.getAccentColor(false); }
}
