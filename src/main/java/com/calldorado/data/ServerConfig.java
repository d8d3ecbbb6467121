/*
 * Holds the configuration values carried by a server response as fields with built-in defaults,
 * and converts between that form and JSON. fromJson walks a JSONObject key by key and copies each
 * readable value into a fresh instance. Wherever a key is absent or cannot be read as the expected
 * type, the field keeps its default. toJson goes the other way, but it reads from the
 * application's ClientConfig rather than from a ServerConfig instance, and it writes a subset of
 * the keys fromJson reads. toString renders the fields for logging. Both conversions are static
 * and share no state, so no call order is required.
 */
package com.calldorado.data;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a primitive, a boxed number or Boolean, or a String, so default Java
 * serialization can write the whole object.
 */
public final class ServerConfig implements Serializable {
  /**
   * Starts at -1, so a config parsed from JSON without "ret" keeps -1. This is distinct from the 0
   * that toJson always writes. fromJson only ever assigns an autoboxed int here, so the field is
   * never null.
   */
  public Integer ret = -1;
  public String errorString = null;
  public String apid = null;
  public String clid = null;
  /**
   * Read with getInt from "stats-enable", while toJson writes 1 or 0 there from a boolean. After a
   * round trip the value is therefore 0 or 1, and -1 means the key was absent.
   */
  public int statsEnabled = -1;
  public String statsUrl = null;
  public String featureSet = null;
  private String odFrequency = "";
  public String logLevel = "";
  public int   frequencyRange = 0;
  public int   blockTime = 1000;
  public Integer cstid = 0;
  public int ctxTimeout = 11000;
  public int completedCallTimeConstantMs = 34000;
  /**
   * kill and addt default to null and are only assigned when their key parses, so null means "not
   * sent". Unboxing them without a null check throws NullPointerException.
   */
  public Boolean kill = null;
  public Boolean addt = null;
  public int tooltipCounter = 4;
  /**
   * Although boxed, inline and hasShare start at false and are only ever assigned from getBoolean,
   * so unlike kill they are never null.
   */
  public Boolean inline = false;
  public Boolean hasShare = false;
  public int waitCount = 0;
  public int waitTime = 0;
  public int retryCount = 0;
  public int retryTime = 0;
  /**
   * Stays null until a "delay" value is read with getLong, so an absent key is distinguishable
   * from zero.
   */
  public Long delay = null;
  public int sclid = 0;
  public boolean hasContactImage = true;
  public int useAb = 1;
  /**
   * Private and filled from "comm-retry-count"; within this class it is read only by toString.
   */
  private int commRetry = 0;
  public int uiDelay = 0;
  public String targetingPriority = "";
  public int fbClickZone = 0;
  public int searchThrottle = 4;
  public Boolean postLoading = null;
  public int startAnimationCounter = 0;
  public boolean shouldExitAfterInterstitial = true;
  /**
   * Defaults to Integer.MAX_VALUE when the JSON carries no "calltime".
   */
  public int calltime = Integer.MAX_VALUE;
  public boolean adPrioManagerEnabled = false;
  public int loadType = 4;
  public int enableCache = 0;
  public boolean isP3Enabled = false;
  public boolean isTutelaEnabled = false;
  public String p3Conditions = "";
  public String p3Settings = "";
  public String tutelaConditions = "";
  public boolean isBlockHomeEnabled = false;
  public String blockHomeSettings = "";
  public boolean isBlockBackEnabled = false;
  public boolean isP3WifiEnabled = false;
  public int workManagerInterval = 4;
  public int statSendInterval = 4;
  public int alarmManagerInterval = 4;
  public boolean nativeAction = true;
  public boolean reviewDialog = true;
  public boolean usingDebugConf = false;
  public String wicType = "a";
  /**
   * Private and filled from the short key "cs"; within this class it is read only by toString.
   */
  private boolean externalLookup = false;
  private boolean exitAfterInterstitial = true;
  public String weatherUnit = "C";
  public long weatherCacheTime = 60000;
  public int serverBlockControl = 1;
  public boolean blockIsMuteEnabled = true;
  /**
   * Has no initializer, so it is null rather than "" when "history-fact-country-list" is missing,
   * unlike most other String fields here.
   */
  public String historyFactCountryList;
  /**
   * The default is a comma-separated list of five item names. A "carousel-itens" value replaces
   * the whole string; it is not merged with the default.
   */
  public String carouselItensPlaceholder =
          "phone,quicksms,contact,message,settings";
  public int statBundleSize = 30;
  /**
   * No initializer, so false unless "europe-uc" parses; read only by toString in this class.
   */
  private boolean europeUserConsent;
  public String newsSettings = "";
  public boolean badgeEnable = true;
  public boolean swipingEnabled = false;
  public int cachedNewsLimit = 0;
  public int sendStatsLimit = 150;
  public long aftercallDelayThreshold = 3000;
  public long interstitialMinimumDelay = 2000;
  public boolean interstitialInApp = true;
  public int fanLayout = 0;
  /**
   * Private, default 5, replaced by "interstitial-max-tries"; read only by toString in this class.
   */
  private int interstitialMaxTries = 5;
  public boolean askAutoStart = true;
  public boolean tenjin = false;
  public String tjConditions = "";
  public String reoptinDialogConditions = "";
  public String reoptinNotificationConditions = "";
  public boolean reoptinEnable = false;
  public String reactivateDialogConditions = "";
  public String reactivateNotificationConditions = "";
  public boolean forceDefaultUi = true;
  public boolean useOverlayWic = true;
  public boolean useActivityWic = true;
  public boolean wicSearchEnabled = true;
  public boolean brandingEnabled = false;
  /**
   * No initializer, so 0 when "ctimo" is absent.
   */
  public long clientTimeout;
  /**
   * Holds the JSON text of the "banner-overlay" array once parsed, or "" when that read fails.
   */
  public String bannerOverlay = "";
  public String aftercallNotificationsSetup = "";
  public String wicDelay = "";
  public long dispatchEventsInterval = 4;
  public boolean updateOptinEnabled = false;
  public String updateOptinTarget = "";
  public String updateOptinTypes = "";
  public String updateOptinDays = "";
  public boolean supportEmailEnabled = false;
  public String supportEmailAddress = "support@sdk-vendor.example";
  public boolean newAftercallLayout = true;
  public boolean deleteMyDataVisible = true;
  public boolean shouldShowSettingsReport = false;


  /**
   * Builds a new ServerConfig and fills it one key at a time. Each lookup sits in its own try, so
   * a JSONException from a missing key or an unconvertible value affects only that field, which
   * keeps its default, and parsing continues. For example, {"ret":0,"calltime":"x"} yields ret 0
   * and calltime Integer.MAX_VALUE, with every other field at its default. A null jsonConfig is
   * not handled: the first getInt throws NullPointerException, which is not a JSONException.
   */
  public static ServerConfig fromJson (JSONObject jsonConfig) {

    ServerConfig config = new ServerConfig();

    Logger.log("ServerConfig", "createConfig: starts");


    try {
      config.ret = jsonConfig.getInt("ret");
    } catch(JSONException e){
    }
    try {
      config.calltime = jsonConfig.getInt("calltime");
    } catch(JSONException e){
    }
    try {
      config.statsUrl = jsonConfig.getString("stats-dns");
    } catch(JSONException e){
    }
    try {
      config.logLevel = jsonConfig.getString("log-level");
    } catch(JSONException e){
    }
    try {
      config.frequencyRange = jsonConfig.getInt("frequency-range");
    } catch(JSONException e){
    }
    try {
      config.blockTime = jsonConfig.getInt("block-time");
    } catch(JSONException e){
    }
    try {
      // Read as an int to match the 1/0 integer that toJson writes for this key.
      config.statsEnabled = jsonConfig.getInt("stats-enable");
    } catch(JSONException e){
    }
    try {
      config.apid = jsonConfig.getString("apid");
    } catch(JSONException e){
    }
    try {
      // Left null when "addt" is missing or not a boolean.
      config.addt = jsonConfig.getBoolean("addt");
    } catch(JSONException e){
    }
    try {
      config.clid = jsonConfig.getString("clid");
    } catch(JSONException e){
    }
    try {
      config.inline = jsonConfig.getBoolean("inline");
    } catch(JSONException e){
    }
    try {
      config.useAb = jsonConfig.getInt("use-ab");
    } catch(JSONException e){
    }
    try {
      // The JSON key "contactshare" fills hasShare.
      config.hasShare = jsonConfig.getBoolean("contactshare");
    } catch(JSONException e){
    }
    try {
      config.errorString = jsonConfig.getString("error_string");
    } catch(JSONException e){
    }
    try {
      config.featureSet = jsonConfig.getString("feature_set");
    } catch(JSONException e){
    }
    try {
      config.ctxTimeout = jsonConfig.getInt("ctx");
    } catch(JSONException e){
    }
    try {
      // The short key "ct" fills completedCallTimeConstantMs; toJson writes the same key from
      // ClientConfig.completedCallTime.
      config.completedCallTimeConstantMs = jsonConfig.getInt("ct");
    } catch(JSONException e){
    }
    try {
      config.kill = jsonConfig.getBoolean("kill");
    } catch(JSONException e){
    }
    try {
      config.postLoading = jsonConfig.getBoolean("pl");
    } catch(JSONException e){
    }
    try {
      config.cstid = jsonConfig.getInt("cstid");
    } catch(JSONException e){
    }
    try {
      // getLong also accepts an integer-valued number, so "delay":5 gives 5L.
      config.delay = jsonConfig.getLong("delay");
    } catch(JSONException e){
    }
    try {
      config.sclid = jsonConfig.getInt("sclid");
    } catch(JSONException e){
    }
    try {
      // The short keys "lpc" and "slt" fill waitCount and waitTime, and "rtc" and "rtcs" below
      // fill retryCount and retryTime. toJson writes these four keys with the same pairing.
      config.waitCount = jsonConfig.getInt("lpc");
    } catch(JSONException e){
    }
    try {
      config.clientTimeout = jsonConfig.getLong("ctimo");
    } catch(JSONException e){
    }
    try {
      // The key "cs" fills the private externalLookup.
      config.externalLookup = jsonConfig.getBoolean("cs");
    } catch(JSONException e){
    }
    try {
      config.waitTime = jsonConfig.getInt("slt");
    } catch(JSONException e){
    }
    try {
      config.retryCount = jsonConfig.getInt("rtc");
    } catch(JSONException e){
    }
    try {
      config.retryTime = jsonConfig.getInt("rtcs");
    } catch(JSONException e){
    }
    try {
      config.hasContactImage = jsonConfig.getBoolean("contactimage");
    } catch(JSONException e){
    }
    try {
      config.tooltipCounter = jsonConfig.getInt("tooltip-counter");
    } catch(JSONException e){
    }
    try {
      config.commRetry = jsonConfig.getInt("comm-retry-count");
    } catch(JSONException e){
    }
    try {
      config.uiDelay = jsonConfig.getInt("ui-delay");
    } catch(JSONException e){
    }
    try {
      config.fbClickZone = jsonConfig.getInt("fb-click");
    } catch(JSONException e){
    }
    try {
      config.targetingPriority = jsonConfig.getString("targeting-priority");
    } catch(JSONException e){
    }
    try {
      config.searchThrottle = jsonConfig.getInt("search-throttle");
    } catch(JSONException e){
    }
    try {
      config.adPrioManagerEnabled = jsonConfig.getBoolean("ad-prio-mgr");
    } catch(JSONException e){
    }
    try {
      config.isP3Enabled = jsonConfig.getBoolean("p3-enable");
    } catch(JSONException e){
    }
    try {
      config.p3Conditions = jsonConfig.getString("p3-conditions");
    } catch(JSONException e){
    }
    try {
      config.isTutelaEnabled = jsonConfig.getBoolean("tu-enable");
    } catch(JSONException e){
    }
    try {
      config.tutelaConditions = jsonConfig.getString("tu-conditions");
    } catch(JSONException e){
    }
    try {
      config.loadType = jsonConfig.getInt("load-type");
    } catch(JSONException e){
    }
    try {
      config.enableCache = jsonConfig.getInt("enable-cache");
    } catch(JSONException e){
    }
    try {
      config.isBlockHomeEnabled = jsonConfig.getBoolean("block-home");
    } catch(JSONException e){
    }
    try {
      config.isBlockBackEnabled = jsonConfig.getBoolean("block-back");
    } catch(JSONException e){
    }
    try {
      config.isP3WifiEnabled = jsonConfig.getBoolean("p3-wifiscan-enabled");
    } catch(JSONException e){
    }
    try {
      config.statSendInterval = jsonConfig.getInt("stat-send-interval");
    } catch(JSONException e){
    }
    try {
      config.workManagerInterval = jsonConfig.getInt("work-manager-interval");
    } catch(JSONException e){
    }
    try {
      config.alarmManagerInterval = jsonConfig.getInt("alarm-manager-interval");
    } catch(JSONException e){
    }
    try {
      config.nativeAction = jsonConfig.getBoolean("native-action");
    } catch(JSONException e){
    }
    try {
      config.reviewDialog = jsonConfig.getBoolean("review-dialog");
    } catch(JSONException e){
    }
    try {
      // "call-blocking-control" fills serverBlockControl, and the next key
      // "call-blocking-enable-mute" fills blockIsMuteEnabled.
      config.serverBlockControl = jsonConfig.getInt("call-blocking-control");
    } catch(JSONException e){
    }
    try {
      config.blockIsMuteEnabled = jsonConfig.getBoolean("call-blocking-enable-mute");
    } catch(JSONException e){
    }
    try {
      // This key is camelCase, unlike the hyphenated keys around it. JSONObject lookups are
      // case-sensitive, so it must be sent exactly in this form.
      config.shouldExitAfterInterstitial = jsonConfig
              .getBoolean("shouldExitAfterInterstitial");
    } catch(JSONException e){
    }
    try {
      config.startAnimationCounter = jsonConfig.getInt("start-animation-counter");
    } catch(JSONException e){
    }
    try {
      config.wicType = jsonConfig.getString("wic-type");
    } catch(JSONException e){
    }
    try {
      config.weatherUnit = jsonConfig.getString("weather-unit");
    } catch(JSONException e){
    }
    try {
      config.weatherCacheTime = jsonConfig.getLong("weather-cache-time");
    } catch(JSONException e){
    }

    try {
      config.carouselItensPlaceholder = jsonConfig.getString("carousel-itens");
    } catch(JSONException e){
    }

    try {
      config.statBundleSize = jsonConfig.getInt("stat-bundle-size");
    } catch(JSONException e){
    }

    try {
      // On failure historyFactCountryList stays null, because the field has no initializer.
      config.historyFactCountryList = jsonConfig.getString("history-fact-country-list");
    } catch(JSONException e){

    }

    try {
      config.newsSettings = jsonConfig.getString("news-settings");
    } catch(JSONException e){
    }

    try {
      config.badgeEnable = jsonConfig.getBoolean("badge-enabled");
    } catch(JSONException e){
    }

    try {
      config.swipingEnabled = jsonConfig.getBoolean("swiping-enabled");
    } catch(JSONException e){
    }

    try {
      config.cachedNewsLimit = jsonConfig.getInt("cached-news-limit");
    } catch(JSONException e){
    }

    try {
      // "europe-uc" fills the private europeUserConsent.
      config.europeUserConsent = jsonConfig.getBoolean("europe-uc");
    } catch(JSONException e){
    }

    try {
      config.sendStatsLimit = jsonConfig.getInt("send-stats-limit");
    } catch(JSONException e){
    }

    try {
      config.interstitialMinimumDelay = jsonConfig.getLong("interstitial-min-delay");
    } catch(JSONException e){
    }

    try {
      config.interstitialMaxTries = jsonConfig.getInt("interstitial-max-tries");
    } catch(JSONException e){
    }

    try {
      // Read with getInt and widened into the long field, so int conversion applies here even
      // though the field is a long.
      config.aftercallDelayThreshold = jsonConfig.getInt("aftercall-delay-threshold");
    } catch(JSONException e){
    }

    try {
      config.interstitialInApp = jsonConfig.getBoolean("interstitial-in-app");
    } catch(JSONException e){
    }

    try {
      // "facebook-layout-type" fills fanLayout.
      config.fanLayout = jsonConfig.getInt("facebook-layout-type");
    } catch(JSONException e){

    }

    try {
      config.tenjin = jsonConfig.getBoolean("tenjin");
    } catch(JSONException e){
    }

    try {
      config.tjConditions = jsonConfig.getString("tj-conditions");
    } catch(JSONException e){
    }


    try {
      // The value must be a JSON array; its serialized text is stored, e.g. [1,2] becomes the
      // string "[1,2]". When the key is absent or holds a non-array, the stack trace is printed
      // and the field stays "". This is the only catch in this method that reports anything.
      config.bannerOverlay = jsonConfig.getJSONArray("banner-overlay").toString();
    } catch(JSONException e){
      e.printStackTrace();
    }

    try {
      config.askAutoStart = jsonConfig.getBoolean("ask-auto-start");
    } catch(JSONException e){
    }

    try {
      config.dispatchEventsInterval = jsonConfig.getLong("dispatch-events-interval");
    } catch(JSONException e){
    }

    try {
      config.reoptinEnable = jsonConfig.getBoolean("reoptin-enable");
    } catch(JSONException e){
    }

    try {
      config.forceDefaultUi = jsonConfig.getBoolean("force-default-ui");
    } catch(JSONException e){
    }

    try {
      config.reoptinDialogConditions = jsonConfig.getString("reoptin-dialog-conditions");
    } catch(JSONException e){
    }

    try {
      config.reoptinNotificationConditions = jsonConfig.getString("reoptin-notification-conditions");
    } catch(JSONException e){
    }

    try {
      config.reactivateDialogConditions = jsonConfig.getString("reactivate-dialog-conditions");
    } catch(JSONException e){
    }

    try {
      config.reactivateNotificationConditions = jsonConfig.getString("reactivate-notification-conditions");
    } catch(JSONException e){
    }

    try {
      config.useOverlayWic = jsonConfig.getBoolean("use-overlay-wic");
    } catch(JSONException e){
    }

    try {
      config.useActivityWic = jsonConfig.getBoolean("use-activity-wic");
    } catch(JSONException e){
    }

    try {
      config.wicSearchEnabled = jsonConfig.getBoolean("wic-search-enabled");
    } catch(JSONException e){
    }

    try {
      config.brandingEnabled = jsonConfig.getBoolean("branding-enabled");
    } catch(JSONException e){
    }

    try {
      config.aftercallNotificationsSetup = jsonConfig.getString("aftercall-notifications-setup");
    } catch(JSONException e){
    }

    try {
      config.wicDelay = jsonConfig.getString("wic-delay");
    } catch(JSONException e){
    }

    try {
      config.updateOptinEnabled = jsonConfig.getBoolean("update-optin-enabled");
    } catch(JSONException e){
    }

    try {
      config.updateOptinTarget = jsonConfig.getString("update-optin-target");
    } catch(JSONException e){
    }

    try {
      config.updateOptinTypes = jsonConfig.getString("update-optin-types");
    } catch(JSONException e){
    }

    try {
      config.updateOptinDays = jsonConfig.getString("update-optin-days");
    } catch(JSONException e){
    }

    try {
      config.newAftercallLayout = jsonConfig.getBoolean("new-aftercall-layout");
    } catch(JSONException e) {
    }

    try {
      config.supportEmailEnabled = jsonConfig.getBoolean("support-email-enabled");
    } catch(JSONException e) {
    }

    try {
      config.supportEmailAddress = jsonConfig.getString("support-email-address");
    } catch(JSONException e) {
    }

    try {
      // "data-deletion-visibility" fills deleteMyDataVisible, and "report-issue-menu" below fills
      // shouldShowSettingsReport.
      config.deleteMyDataVisible = jsonConfig.getBoolean("data-deletion-visibility");
    } catch(JSONException e) {
    }

    try {
      config.shouldShowSettingsReport = jsonConfig.getBoolean("report-issue-menu");
    } catch(JSONException e) {
    }

    return config;
  }

  /**
   * Reads the current values from the ClientConfig held by the application instance for context.
   * It writes them under keys that fromJson also reads, each put in its own try so one failure
   * skips only that key. Where a getter returns a null object, org.json removes the key instead of
   * storing null, so that key is simply absent from the result.
   */
  public static JSONObject toJson (Context context) {
    JSONObject jsonConfig = new JSONObject();

    ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
    try {
      // Always 0 here, whatever the parsed config's ret was.
      jsonConfig.put("ret", 0);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("calltime", config.getCallTime());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("stats-dns", config.getStatsUrl());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("log-level", config.getLogLevel());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("frequency-range", config.getFrequencyRange());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("block-time", config.getBlockTime());
    } catch(JSONException e){
    }
    try {
      // The boolean is turned into 1 or 0 because fromJson reads "stats-enable" with getInt. For
      // example, true is written as 1 and reads back as statsEnabled 1.
      jsonConfig.put("stats-enable", config.isStatsEnabled() ? 1 : 0);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("apid", config.getApid());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("addt", config.getAddt());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("clid", config.getClid());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("inline", config.inline);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("use-ab", config.useAb);
    } catch(JSONException e){
    }
    try {
      // Written under "contactshare", which fromJson loads into hasShare.
      jsonConfig.put("contactshare", config.contactShare);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("ctx", config.getCtxTimeout());
    } catch(JSONException e){
    }
    try {
      // Written under "ct", which fromJson loads into completedCallTimeConstantMs.
      jsonConfig.put("ct", config.completedCallTime);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("kill", config.getKill());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("pl", config.getPostLoading());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("cstid", config.getCstid());
    } catch(JSONException e){
    }
    try {
      // The long from getDelay().getTime() is what fromJson later reads back with getLong into
      // delay.
      jsonConfig.put("delay", config.getDelay().getTime());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("sclid", config.getSclid());
    } catch(JSONException e){
    }
    try {
      // "lpc" and the later "slt", "rtc" and "rtcs" keys carry waitCount, waitTime, retryCount and
      // retryTime, matching fromJson.
      jsonConfig.put("lpc", config.waitCount);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("ctimo", config.getClientTimeout());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("slt", config.getWaitTime());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("rtc", config.retryCount);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("rtcs", config.getRetryTime());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("contactimage", config.hasContactImage());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("tooltip-counter", config.getTooltipCounter());
    } catch(JSONException e){
    }
    try {
      // Read back by fromJson into the private commRetry.
      jsonConfig.put("comm-retry-count", config.getCommRetryCount());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("ui-delay", config.uiDelay);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("fb-click", config.getFbClickZone());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("targeting-priority", config.getTargetingPriority());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("search-throttle", config.getSearchThrottle());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("ad-prio-mgr", config.adPrioManagerEnabled);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("p3-enable", config.isP3Enabled());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("load-type", config.getLoadType());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("enable-cache", config.getEnableCache());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("block-home", config.isBlockHomeEnabled());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("block-back", config.isBlockBackEnabled());
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("native-action", config.nativeAction);
    } catch(JSONException e){
    }
    try {
      jsonConfig.put("review-dialog", config.isReviewDialogEnabled());
    } catch(JSONException e){
    }

    try {
      jsonConfig.put("stat-bundle-size", config.statBundleSize);
    } catch(JSONException e){
    }

    try {
      jsonConfig.put("swiping-enabled", config.isSwipingEnabled());
    }catch(JSONException e){
    }

    try {
      jsonConfig.put("interstitial-in-app", config.isInterstitialInApp());
    }catch(JSONException e){
    }


    try {
      jsonConfig.put("ask-auto-start", config.isAskAutoStart());
    } catch(JSONException e){
    }
    try {
      // fromJson reads this key with getJSONArray, so it loads back only when the value put here
      // is a JSON array.
      jsonConfig.put("banner-overlay", config.getBannerOverlay());
    } catch(JSONException e){

    }
    try {
      jsonConfig.put("tenjin", config.isTenjinEnabled());
    } catch(JSONException e){

    }
    try {
      jsonConfig.put("tj-conditions", config.getTjConditions());
    } catch(JSONException e){

    }
    try {
      // fromJson reads "data-deletion-visibility" into deleteMyDataVisible.
      jsonConfig.put("data-deletion-visibility", config.deleteMyDataVisible);
    } catch(JSONException e){

    }
    try {
      // fromJson reads "report-issue-menu" into shouldShowSettingsReport.
      jsonConfig.put("report-issue-menu", config.reportIssueMenuEnabled);
    } catch(JSONException e){

    }

    return jsonConfig;
  }

  @Override
  public final String toString() {
    // Concatenates the fields into one line. String values are wrapped in single quotes and null
    // fields print as null. Some labels differ from the field names (externallookup, error_string,
    // searchthrottle, carouselItens), so searches in log output must use these spellings.
    return "ServerConfig{" +
            "externallookup=" + externalLookup +
            ", clientTimeout=" + clientTimeout +
            ", ret=" + ret +
            ", error_string='" + errorString + '\'' +
            ", apid='" + apid + '\'' +
            ", clid='" + clid + '\'' +
            ", statsEnabled=" + statsEnabled +
            ", statsUrl='" + statsUrl + '\'' +
            ", featureSet='" + featureSet + '\'' +
            ", odFrequency='" + odFrequency + '\'' +
            ", logLevel='" + logLevel + '\'' +
            ", frequencyRange=" + frequencyRange +
            ", blockTime=" + blockTime +
            ", cstid=" + cstid +
            ", completedCallTimeConstantMs=" + completedCallTimeConstantMs +
            ", kill=" + kill +
            ", addt=" + addt +
            ", tooltipCounter=" + tooltipCounter +
            ", inline=" + inline +
            ", hasShare=" + hasShare +
            ", waitCount=" + waitCount +
            ", waitTime=" + waitTime +
            ", retryCount=" + retryCount +
            ", retryTime=" + retryTime +
            ", delay=" + delay +
            ", sclid=" + sclid +
            ", hasContactImage=" + hasContactImage +
            ", useAb=" + useAb +
            ", commRetry=" + commRetry +
            ", uiDelay=" + uiDelay +
            ", targetingPriority='" + targetingPriority + '\'' +
            ", fbClickZone=" + fbClickZone +
            ", searchthrottle=" + searchThrottle +
            ", postLoading=" + postLoading +
            ", startAnimationCounter=" + startAnimationCounter +
            ", shouldExitAfterInterstitial=" + shouldExitAfterInterstitial +
            ", calltime=" + calltime +
            ", adPrioManagerEnabled=" + adPrioManagerEnabled +
            ", loadType=" + loadType +
            ", enableCache=" + enableCache +
            ", isP3Enabled=" + isP3Enabled +
            ", isTutelaEnabled=" + isTutelaEnabled +
            ", p3Conditions='" + p3Conditions + '\'' +
            ", tutelaConditions='" + tutelaConditions + '\'' +
            ", isBlockHomeEnabled=" + isBlockHomeEnabled +
            ", isBlockBackEnabled=" + isBlockBackEnabled +
            ", nativeAction=" + nativeAction +
            ", reviewDialog=" + reviewDialog +
            ", usingDebugConf=" + usingDebugConf +
            ", wicType='" + wicType + '\'' +
            ", exitAfterInterstitial=" + exitAfterInterstitial +
            ", weatherUnit='" + weatherUnit + '\'' +
            ", weatherCacheTime=" + weatherCacheTime +
            ", serverBlockControl=" + serverBlockControl +
            ", blockIsMuteEnabled=" + blockIsMuteEnabled +
            ", historyFactCountryList='" + historyFactCountryList + '\'' +
            ", carouselItens='" + carouselItensPlaceholder + '\'' +
            ", statBundleSize=" + statBundleSize +
            ", europeUserConsent=" + europeUserConsent +
            ", newsSettings='" + newsSettings + '\'' +
            ", badgeEnable=" + badgeEnable +
            ", swipingEnabled=" + swipingEnabled +
            ", cachedNewsLimit=" + cachedNewsLimit +
            ", sendStatsLimit=" + sendStatsLimit +
            ", aftercallDelayThreshold=" + aftercallDelayThreshold +
            ", interstitialMinimumDelay=" + interstitialMinimumDelay +
            ", interstitialInApp=" + interstitialInApp +
            ", fanLayout=" + fanLayout +
            ", interstitialMaxTries=" + interstitialMaxTries +
            ", bannerOverlay=" + bannerOverlay +
            ", isP3WifiEnabled=" + isP3WifiEnabled +
            ", deleteMyDataVisible=" + deleteMyDataVisible +
            ", shouldShowSettingsReport=" + shouldShowSettingsReport +
            '}';
  }
}
