// Stand-in for the caller-ID SDK's missing class com.calldorado.android.ClientConfig: the SDK's
// settings, stored in and read back from SharedPreferences ("calldorado", the file name the
// SDK's preference migration targets). The user settings themselves live with the
// facade stand-in.
package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.Calldorado;
import com.calldorado.android.inapp.cdo.communication.HostAppDataConfig;
import com.calldorado.android.ui.CardList.ActionCardConfig;
import com.calldorado.data.CacheData;
import com.calldorado.data.ClientList;
import com.calldorado.data.GoogleSyncConfig;
import com.calldorado.data.PackageInfoReply;
import com.calldorado.data.PrioritySet;
import com.calldorado.data.Search;
import com.calldorado.data.Setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import storage.PriorityConfig;

public class ClientConfig {
    public static final String TAG = ClientConfig.class.getSimpleName();
    /** Counters of the obfuscated control flow in the present files. */
    public static int flowIndex, flowCounter, rotationCounter, rotationState, seedBase, seed;

    public final Context context;
    private final SharedPreferences prefs;
    public long latestDauReportedTimestamp;
    // Settings the present code reads as fields; each setter also stores its value.
    public Boolean inline, contactShare;
    public int useAb, completedCallTime, waitCount, retryCount, uiDelay, statBundleSize, pendingCommFailed;
    public boolean adPrioManagerEnabled, nativeAction, deleteMyDataVisible, reportIssueMenuEnabled, killSwitch, tenjinRunOnce;
    public Date delayDate;
    /** The type of the last self-contained after-call card shown. */
    public int cardType;
    // The server's priority set, without a JSON form here: kept in memory.
    private PrioritySet prioritySet;

    public ClientConfig(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
        latestDauReportedTimestamp = prefs.getLong("latestDauReportedtimestamp", 0L);
        inline = bool("inline", false);
        contactShare = bool("contactShare", false);
        useAb = num("useAb", 1);
        completedCallTime = num("completedCallTime", 34000);
        waitCount = num("waitCount", 0);
        retryCount = num("retryCount", 0);
        uiDelay = num("uiDelay", 0);
        statBundleSize = num("statBundleSize", 30);
        pendingCommFailed = num("pendingCommFailedNew", 0);
        adPrioManagerEnabled = bool("adPrioManagerEnabled", false);
        nativeAction = bool("nativeAction", true);
        deleteMyDataVisible = bool("deleteMyDataVisible", true);
        reportIssueMenuEnabled = bool("reportIssueMenuEnabled", false);
        killSwitch = bool("killSwitch", false);
        tenjinRunOnce = bool("hasTenjinRunOnce", false);
        delayDate = new Date(lng("delay", 0L));
    }

    /** Stores one value under key (null removes it). */
    public void save(String key, Object value) {
        SharedPreferences.Editor e = prefs.edit();
        if (value == null) e.remove(key);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value.toString());
        e.apply();
    }

    private String str(String key, String def) { return prefs.getString(key, def); }
    private int num(String key, int def) { return prefs.getInt(key, def); }
    private long lng(String key, long def) { return prefs.getLong(key, def); }
    private boolean bool(String key, boolean def) { return prefs.getBoolean(key, def); }

    public String getLoggingConfig() { return str("logLevel", ""); }
    public void setWicPosition(int v) { save("wicPosition", v); }
    public String getClid() { return str("clid", null); }
    public void setPriority(int v) { save("priority", v); }
    public void setPriorityPackage(String v) { save("priorityPackage", v); }
    public int getSettingsChangeCount() { return num("settingsChangeCount", 0); }
    public void setSettingsChangeCount(int v) { save("settingsChangeCount", v); }
    public boolean isReoptinEnabled() { return bool("reoptinEnabled", true); }

    public String getPhoneNumber() { return str("phoneNumber", null); }
    public void saveSearch(Search search, String from) { save("search", search == null ? null : Search.toJson(search).toString()); }

    public Setting getSetting() { return Calldorado.getSettings(context); }
    public void setSetting(Setting setting, String from) { Calldorado.saveSetting(context, setting); }

    public ClientList getClientList() {
        String json = str("clientList", null);
        try {
            return json == null ? null : ClientList.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setClientList(ClientList list) { save("clientList", list == null ? null : ClientList.toJson(list).toString()); }

    public void persist(String key, Object value) { save(key, value); }
    public void saveSetting(String key, Object value) { save(key, value); }

    // Debug screen: stats switches, ad loading mode and counters, premium details, caller card type.
    public boolean debugHaltStats, statsNotifications, bypassStatTime;
    public int statSendingInterval;
    public boolean isDebugHaltStats() { return bool("debugHaltStats", debugHaltStats); }
    public boolean isStatsNotificationsEnabled() { return bool("statsNotifications", statsNotifications); }
    public boolean isBypassStatTime() { return bool("bypassStatTime", bypassStatTime); }
    public boolean isDispatchEvery15Min() { return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dispatchEvery15Min", false); }
    public int getStatsRowLimit() { return num("statsRowLimit", 500); }
    public void setRefreshAdList(boolean v) { save("refreshAdList", v); }
    public int getLoadMode() { return num("loadMode", 3); }
    public void setLoadMode(int v) { save("loadMode", v); }
    public long getAdRequestDelay() { return lng("adRequestDelay", 0L); }
    public void setAdRequestDelay(long v) { save("adRequestDelay", v); }
    public long getDebugAdTimeout() { return lng("debugAdTimeout", 0L); }
    public void setDebugAdTimeout(long v) { save("debugAdTimeout", v); }
    public int getTotalAftercallCounter() { return num("totalAftercallCounter", 0); }
    public int getTotalInterstitialControllerRequestCounter() { return num("totalInterstitialControllerRequestCounter", 0); }
    public int getTotalInterstitialDfpRequestCounter() { return num("totalInterstitialDfpRequestCounter", 0); }
    public int getTotalInterstitialFailed() { return num("totalInterstitialFailed", 0); }
    public int getTotalInterstitialSuccess() { return num("totalInterstitialSuccess", 0); }
    public int getTotalLoadscreenStarted() { return num("totalLoadscreenStarted", 0); }
    public int getTotalTimeouts() { return num("totalTimeouts", 0); }
    public int getTotalInterstitialsShown() { return num("totalInterstitialsShown", 0); }
    public boolean isNotPremium() { return bool("notPremium", true); }
    public String getOwnedItems() { return str("ownedItems", ""); }
    public String getActiveSubs() { return str("activeSubs", ""); }
    public String getSkuFromApp() { return str("skuFromApp", ""); }
    public com.calldorado.data.SkuInfo getCdoSku() { return null; }
    public long getAftercallCreatedAt() { return lng("aftercallCreatedAt", 0L); }
    public int getCallerCardType() { return num("callerCardType", 0); }
    public void setCallerCardType(int v) { save("callerCardType", v); }
    public void putValue(String key, Object value) { save(key, value); }
    // The in-call overlay (WIC): type "a", shown over other apps at once, hidden after its display seconds.
    public void setRecordingActive(boolean v) { save("recordingActive", v); }
    public String getWicType() { return str("wicType", "a"); }
    public int getIncomingWicDelay() { return num("wicDelayDefault", 0); }
    public int getWicDelay() { return num("wicDelayLocked", 0); }
    public int getWicDisplaySeconds() { return num("wicDisplaySeconds", 0); }
    public void setWait(int v) { save("wait", v); }
    public int getConfigState() { return num("configState", 0); }
    public int getRetryCount() { return retryCount; }
    public int getMaxRetries() { return num("retryLimit", 3); }
    /** Whether the user gave only the optional consent: the overlay then starts minimized. */
    public boolean isOptionalConsent() { return bool("optionalConsent", false); }
    public void resetLastSearch() { save("search", null); }
    public boolean hidesEmptyNumber() { return bool("hideEmptyNumber", true); }
    public boolean isWicSearchEnabled() { return bool("wicSearchEnabled", true); }
    public int getCardType() { return cardType; }
    public boolean isCardActionsEnabled() { return bool("cardActionsEnabled", false); }
    /** The after-call header: the full layout (with its underline), unless the server set the simple one. */
    public boolean isSimpleLayout() { return bool("simpleLayout", false); }
    /** A brand logo's drawable id, -1 for none. */
    public int getBrandLogoResource() { return num("brandLogoResource", -1); }
    public boolean isManualSearchEnabled() { return bool("manualSearchEnabled", true); }
    /** The after-call carousel's actions, comma-separated (the server's carouselItems). */
    public String getCarouselItems() { return str("carouselItems", new com.calldorado.data.ServerConfig().carouselItensPlaceholder); }
    public void putPreference(String key, Object value) { save(key, value); }

    public void setInline(Boolean v) { inline = v; save("inline", v); }
    public void setHasShare(Boolean v) { contactShare = v; save("contactShare", v); }
    public void setUseAb(int v) { useAb = v; save("useAb", v); }
    public void setCompletedCallTimeConstantMs(int v) { completedCallTime = v; save("completedCallTime", v); }
    public void setWaitCount(int v) { waitCount = v; save("waitCount", v); }
    public void setRetryCount(int v) { retryCount = v; save("retryCount", v); }
    public void setUiDelay(int v) { uiDelay = v; save("uiDelay", v); }
    public void setStatBundleSize(int v) { statBundleSize = v; save("statBundleSize", v); }
    public void setAdPrioManagerEnabled(boolean v) { adPrioManagerEnabled = v; save("adPrioManagerEnabled", v); }
    public void setNativeAction(boolean v) { nativeAction = v; save("nativeAction", v); }
    public void setDeleteMyDataVisible(boolean v) { deleteMyDataVisible = v; save("deleteMyDataVisible", v); }
    public Boolean getKill() { return killSwitch; }
    public Date getDelay() { return delayDate; }
    public Date getDelayDate() { return delayDate; }

    public void onCommunicationSucceeded() { pendingCommFailed = 0; save("pendingCommFailedNew", 0); }
    public void onFirstHandshake() { save("firstHandshake", System.currentTimeMillis()); }
    public void onReferralReceived() { save("referralReceived", true); }
    public boolean shouldSendFirstHandshake() { return true; }
    public void applyPriority(int priority, String from) { setPriority(priority); }

    /** The conditions the user accepted (the facade's), as comma-separated lower-case names. */
    public String getAcceptedConditions() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<Calldorado.Condition, Boolean> e : Calldorado.getAcceptedConditions(context).entrySet()) {
            if (Boolean.TRUE.equals(e.getValue())) sb.append(sb.length() == 0 ? "" : ",").append(e.getKey().name().toLowerCase(java.util.Locale.ROOT));
        }
        return sb.toString();
    }

    public void setSearch(Search search, String from) { saveSearch(search, from); }
    public void setWicSearch(Search search, String from) { save("wicSearch", search == null ? null : Search.toJson(search).toString()); }
    public void setCacheData(CacheData data) { save("cacheData", new JSONArray(data.items).toString()); }
    public PrioritySet getPrioritySet() { return prioritySet; }
    public void setPrioritySet(PrioritySet set) { prioritySet = set; }
    // Server objects nothing reads back: not kept.
    public void setGoogleSyncConfig(GoogleSyncConfig c) { }
    public void setPriorityConfig(PriorityConfig c) { }
    public void setActionCardConfig(ActionCardConfig c) { }
    public void setPackageInfo(PackageInfoReply p) { }

    /** Host-app data: the stored set, and the one the host app put that is merged into it. */
    public void setHostAppDataConfig(HostAppDataConfig c) { save("hostAppData", c == null ? null : HostAppDataConfig.toJson(c).toString()); }
    public HostAppDataConfig getCachedHostAppData() { return hostAppData("hostAppData"); }
    public HostAppDataConfig getNewHostAppData() { return hostAppData("hostAppDataNew"); }
    public void commitHostAppData() { save("hostAppDataNew", null); }

    private HostAppDataConfig hostAppData(String key) {
        try {
            return HostAppDataConfig.fromJson(new JSONObject(str(key, "{}")));
        } catch (JSONException e) {
            return new HostAppDataConfig();
        }
    }

    public void setAddt(Boolean v) { save("addt", v); }
    public Boolean getAddt() { return (Boolean) prefs.getAll().get("addt"); }
    public String getAdvertisingId() { return str("advertisingId", null); }
    public void setAdvertisingId(String v) { save("advertisingId", v); }
    public void setAdTrackingEnabled(boolean v) { save("adTrackingEnabled", v); }
    public void setApid(String v) { save("apid", v); }
    public String getApid() { return str("apid", null); }
    public void setBannerOverlay(String v) { save("bannerOverlay", v); }
    public String getBannerOverlay() { return str("bannerOverlay", null); }
    public void setBlockTime(int v) { save("blockTime", v); }
    public int getBlockTime() { return num("blockTime", 1000); }
    public void setCalltime(int v) { save("calltime", v); }
    public int getCallTime() { return num("calltime", Integer.MAX_VALUE); }
    public void setClientTimeout(long v) { save("clientTimeout", v); }
    public long getClientTimeout() { return lng("clientTimeout", 0L); }
    public int getCommRetryCount() { return num("commRetryCount", 0); }
    public void setConfigReceivedTime(long v) { save("configReceivedTime", v); }
    public long getConfigReceivedTime() { return lng("configReceivedTime", 0L); }
    public void setCstid(Integer v) { save("cstid", v); }
    public Integer getCstid() { return (Integer) prefs.getAll().get("cstid"); }
    public void setCtxTimeout(int v) { save("ctxTimeout", v); }
    public int getCtxTimeout() { return num("ctxTimeout", 11000); }
    public void setCacheEnabled(int v) { save("enableCache", v); }
    public int getEnableCache() { return num("enableCache", 0); }
    public void setFbClickZone(int v) { save("fbClickZone", v); }
    public int getFbClickZone() { return num("fbClickZone", 0); }
    public void setFrequencyRange(int v) { save("frequencyRange", v); }
    public int getFrequencyRange() { return num("frequencyRange", 0); }
    public String getInitClid() { return str("initClid", null); }
    public String getInstallReferrer() { return str("installReferrer", null); }
    public String getInstallType() { return str("installType", ""); }
    public String getReferrer() { return str("referrer", ""); }
    public void setLoadType(int v) { save("loadType", v); }
    public int getLoadType() { return num("loadType", 4); }
    public void setLogLevel(String v) { save("logLevel", v); }
    public String getLogLevel() { return str("logLevel", null); }
    public void setP3Conditions(String v) { save("p3Conditions", v); }
    public String getP3Conditions() { return str("p3Conditions", null); }
    public void setTutelaConditions(String v) { save("tutelaConditions", v); }
    public String getTutelaConditions() { return str("tutelaConditions", null); }
    public void setTjConditions(String v) { save("tjConditions", v); }
    public String getTjConditions() { return str("tjConditions", null); }
    public String getTenjinConditions() { return str("tjConditions", null); }
    public void setTenjin(boolean v) { save("tenjin", v); }
    public boolean getTenjinEnabled() { return bool("tenjin", false); }
    public boolean isTenjinEnabled() { return bool("tenjin", false); }
    public void setPostLoading(Boolean v) { save("postLoading", v); }
    public Boolean getPostLoading() { return (Boolean) prefs.getAll().get("postLoading"); }
    public long getRequestStartTime() { return lng("requestStartTime", 0L); }
    public void setRetryTime(int v) { save("retryTime", v); }
    public int getRetryTime() { return num("retryTime", 0); }
    public void setScaleFactor(int v) { save("scaleFactor", v); }
    public int getScaleFactor() { return num("scaleFactor", 0); }
    public void setSclid(int v) { save("sclid", v); }
    public int getSclid() { return num("sclid", 0); }
    public void setSearchThrottle(int v) { save("searchThrottle", v); }
    public int getSearchThrottle() { return num("searchThrottle", 4); }
    public void setStatsUrl(String v) { save("statsUrl", v); }
    public String getStatsUrl() { return str("statsUrl", null); }
    public void setTargetingPriority(String v) { save("targetingPriority", v); }
    public String getTargetingPriority() { return str("targetingPriority", null); }
    public String getThirdPartyHost() { return str("thirdPartyHost", null); }
    public void setTooltipCounter(int v) { save("tooltipCounter", v); }
    public int getTooltipCounter() { return num("tooltipCounter", 4); }
    public void setWaitTime(int v) { save("waitTime", v); }
    public int getWaitTime() { return num("waitTime", 0); }
    public void setHasContactImage(boolean v) { save("hasContactImage", v); }
    public boolean hasContactImage() { return bool("hasContactImage", true); }
    public boolean hasTenjinRunOnce() { return tenjinRunOnce; }
    public void setAskAutoStart(boolean v) { save("askAutoStart", v); }
    public boolean isAskAutoStart() { return bool("askAutoStart", true); }
    public boolean isBlockBackEnabled() { return bool("blockBackEnabled", false); }
    public void setBlockHomeEnabled(boolean v) { save("blockHomeEnabled", v); }
    public boolean isBlockHomeEnabled() { return bool("blockHomeEnabled", false); }
    public boolean isDebugConfigSet() { return bool("debugConfigSet", false); }
    public void setHandshakeDone(boolean v) { save("handshakeDone", v); }
    public boolean isHandshakeDone() { return bool("handshakeDone", false); }
    public void setInterstitialInApp(boolean v) { save("interstitialInApp", v); }
    public boolean isInterstitialInApp() { return bool("interstitialInApp", true); }
    public boolean isManualSearch() { return bool("manualSearch", false); }
    public boolean isOptinUpdateCheckEnabled() { return bool("optinUpdateCheckEnabled", false); }
    public void setP3Enabled(boolean v) { save("p3Enabled", v); }
    public boolean isP3Enabled() { return bool("p3Enabled", false); }
    public void setReviewDialog(boolean v) { save("reviewDialog", v); }
    public boolean isReviewDialogEnabled() { return bool("reviewDialog", true); }
    public void setStagingKilled(boolean v) { save("stagingKilled", v); }
    public boolean isStagingKilled() { return bool("stagingKilled", false); }
    public void setStatsEnabled(boolean v) { save("statsEnabled", v); }
    public boolean isStatsEnabled() { return bool("statsEnabled", true); }
    public void setSwipingEnabled(boolean v) { save("swipingEnabled", v); }
    public boolean isSwipingEnabled() { return bool("swipingEnabled", false); }
    public boolean isTutelaEnabled() { return bool("tutelaEnabled", false); }
    public void setP3WifiEnabled(boolean v) { save("p3WifiEnabled", v); }
    public boolean isWifiScanEnabled() { return bool("p3WifiEnabled", false); }
    public void saveLastReply(String v) { save("lastReply", v); }
    public void setAftercallDelayThreshold(long v) { save("aftercallDelayThreshold", v); }
    public void setAftercallNotificationsSetup(String v) { save("aftercallNotificationsSetup", v); }
    public void setAlarmManagerInterval(int v) { save("alarmManagerInterval", v); }
    public void setBadgeEnabled(boolean v) { save("badgeEnabled", v); }
    public void setBlockIsMuteEnabled(boolean v) { save("blockIsMuteEnabled", v); }
    public void setBrandingEnabled(boolean v) { save("brandingEnabled", v); }
    public void setCacheCounter(int v) { save("cacheCounter", v); }
    public void setCachedNewsLimit(int v) { save("cachedNewsLimit", v); }
    public void setCarouselItems(String v) { save("carouselItems", v); }
    public void setClid(String v) { save("clid", v); }
    public void setDispatchEventsInterval(long v) { save("dispatchEventsInterval", v); }
    public void setFanLayout(int v) { save("fanLayout", v); }
    public void setFeatureSet(String v) { save("featureSet", v); }
    public void setFirstInitializedPackage(String v) { save("firstInitializedPackage", v); }
    public void setForceDefaultUi(boolean v) { save("forceDefaultUi", v); }
    public void setForceSearch(boolean v) { save("forceSearch", v); }
    public void setHistoryFactCountryList(String v) { save("historyFactCountryList", v); }
    public void setInterstitialMinimumDelay(long v) { save("interstitialMinimumDelay", v); }
    public void setLoading(boolean v) { save("loading", v); }
    public void setNewAftercallLayout(boolean v) { save("newAftercallLayout", v); }
    public void setNewsSettings(String v) { save("newsSettings", v); }
    public void setP3Settings(String v) { save("p3Settings", v); }
    public void setBlockHomeSettings(String v) { save("blockHomeSettings", v); }
    public void setOptinUpdatePending(boolean v) { save("optinUpdatePending", v); }
    public void setReactivateDialogConditions(String v) { save("reactivateDialogConditions", v); }
    public void setReactivateNotificationConditions(String v) { save("reactivateNotificationConditions", v); }
    public void setReferrerAttempts(int v) { save("referrerAttempts", v); }
    public void setReoptinDialogConditions(String v) { save("reoptinDialogConditions", v); }
    public void setReoptinEnabled(boolean v) { save("reoptinEnabled", v); }
    public void setReoptinNotificationConditions(String v) { save("reoptinNotificationConditions", v); }
    public void setRetryLimit(int v) { save("retryLimit", v); }
    public void setSendStatsLimit(int v) { save("sendStatsLimit", v); }
    public void setServerBlockControl(int v) { save("serverBlockControl", v); }
    public void setShouldExitAfterInterstitial(boolean v) { save("shouldExitAfterInterstitial", v); }
    public void setShouldShowSettingsReport(boolean v) { save("shouldShowSettingsReport", v); }
    public void setStartAnimationCounter(int v) { save("startAnimationCounter", v); }
    public void setStatSendInterval(int v) { save("statSendInterval", v); }
    public void setStatusMessage(String v) { save("statusMessage", v); }
    public void setSupportEmailAddress(String v) { save("supportEmailAddress", v); }
    public void setSupportEmailEnabled(boolean v) { save("supportEmailEnabled", v); }
    public void setTenjinCampaignId(String v) { save("tenjinCampaignId", v); }
    public void setUpdateOptinDays(String v) { save("updateOptinDays", v); }
    public void setUpdateOptinEnabled(boolean v) { save("updateOptinEnabled", v); }
    public void setUpdateOptinTarget(String v) { save("updateOptinTarget", v); }
    public void setUpdateOptinTypes(String v) { save("updateOptinTypes", v); }
    public void setUseActivityWic(boolean v) { save("useActivityWic", v); }
    public void setUseOverlayWic(boolean v) { save("useOverlayWic", v); }
    public void setWeatherCacheTime(long v) { save("weatherCacheTime", v); }
    public void setWeatherUnit(String v) { save("weatherUnit", v); }
    public void setWicDelayDefault(int v) { save("wicDelayDefault", v); }
    public void setWicDelayLocked(int v) { save("wicDelayLocked", v); }
    public void setWicSearchEnabled(boolean v) { save("wicSearchEnabled", v); }
    public void setWicType(String v) { save("wicType", v); }
    public void setWorkManagerInterval(int v) { save("workManagerInterval", v); }
}
