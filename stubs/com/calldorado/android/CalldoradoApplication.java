// Stand-in for the caller-ID SDK's missing class CalldoradoApplication: the SDK's per-process hub
// that hands out its client config, priority store and event reporter, the call being handled,
// the in-call overlay's controller, the colour scheme and the host's custom views.
package com.calldorado.android;

import android.content.Context;

import app.prefs.PriorityStore;

import com.calldorado.data.ColorCustomization;

import storage.AppPreferences;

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

    /** The call being handled: its number, its state (TelephonyManager.CALL_STATE_*), direction and mute. */
    public static class CallData {
        private String number;
        private int state;
        private boolean incoming, muted;

        public String getPhoneNumber() { return number; }
        public int getCallState() { return state; }
        public int getState() { return state; }
        public boolean isIncoming() { return incoming; }
        public void setState(int state, boolean incoming) { this.state = state; this.incoming = incoming; }
        public void setMuted(boolean m) { muted = m; }
        public boolean isMuted() { return muted; }

        public String getNumber() { return number; }

        public String getPhone() { return number; }

        public void setNumber(String n) { number = n; }

        /** The number searched for the call: nothing reads it back, so it is not kept. */
        public void setSearchNumber(String n) { }
    }

    /** The SDK's listeners for finished searches, cache and settings changes: here they log. */
    public static class Notifier {
        public void onSearchCompleted(Context context) { Logger.debug("Notifier", "search completed"); }

        public void onCacheSettingChanged(ClientConfig config) { Logger.debug("Notifier", "cache setting changed"); }

        public void notifyChanged(Context context, String from) { Logger.debug("Notifier", "settings changed: " + from); }
    }

    /** Reports SDK events to the server: logged only. */
    public static class EventReporter {
        public void report(Context context, String event) { Logger.debug("EventReporter", event); }
    }

    private final CallData callData = new CallData();
    private final Notifier notifier = new Notifier();
    private final EventReporter eventReporter = new EventReporter();
    private final AppPreferences appPreferences = new AppPreferences();
    private TargetingCache targetingCache;

    public CallData getCallData() { return callData; }
    public CallData getCallInfo() { return callData; }
    public CallData getCallState() { return callData; }

    /** The user's settings as the overlay reads them: whether the in-call overlay is on for the call's number. */
    public class Settings {
        public class WicSetting { public boolean enabled; }
        /** The overlay setting of the call's number: wicInContacts for a contact, else wic. */
        public WicSetting getWicSetting() {
            WicSetting s = new WicSetting();
            String number = callData.getNumber();
            com.calldorado.data.Setting setting = com.calldorado.Calldorado.getSettings(app);
            boolean contact = number != null && com.calldorado.android.contact.ContactApi.getInstance().getContactByNumber(app, number) != null;
            s.enabled = contact ? setting.wicInContacts : setting.wic;
            return s;
        }
    }

    public Settings getSettings() { return new Settings(); }

    /** Dismisses the in-call overlay (the WIC controller's destroy). */
    public class WicManager {
        public void dismiss(boolean animate, String from) { getWicController().destroy(animate, from); }
    }

    private com.calldorado.android.ui.wic.WICController wicController;
    public synchronized com.calldorado.android.ui.wic.WICController getWicController() {
        if (wicController == null) wicController = new com.calldorado.android.ui.wic.WICController();
        return wicController;
    }
    public WicManager getWicManager() { return new WicManager(); }

    private final com.calldorado.data.NumberCache numberCache = new com.calldorado.data.NumberCache();
    public com.calldorado.data.NumberCache getNumberCache() { return numberCache; }

    /** The overlay's quick-SMS text holder: the SMS action's label. */
    public class Texts {
        public String getQuickSmsLabel() { return localization.LocalizedStrings.getInstance(app).quickSmsLabel; }
    }

    public Texts getTexts() { return new Texts(); }
    public ColorCustomization getColors() { return colorCustomization; }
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
