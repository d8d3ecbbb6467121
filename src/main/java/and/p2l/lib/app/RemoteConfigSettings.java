/*
 * Holds the app's remote configuration values. getDefaults supplies the fallback values,
 * isFeatureEnabled tests a key for the string "true", and onFetchComplete applies fetched values.
 * After a fetch it sets the interstitial count threshold and records the latest app version. It
 * shows an update notification once for each newer version, stores index sets for the ping and app
 * API tasks, and checks the "perf_disable" parameter in the Firebase caches.
 */
package and.p2l.lib.app;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.albevex.util.BitUtils;
import com.albevex.core.CountLimitRule;
import com.albevex.core.libs.api.ApiTasks;
import com.albevex.core.util.AppInfo;
import com.albevex.core.util.AppSettings;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.RuntimeHolder;
import com.albevex.util.bits.IndexSet;

import java.util.Map;

public final class RemoteConfigSettings extends RuntimeHolder {

    /**
     * Limit rule for the INTERSTITIAL_COUNT setting; onFetchComplete sets its threshold from
     * showAdsRepeatValue.
     */
    public static final CountLimitRule interstitialCount = new CountLimitRule("INTERSTITIAL_COUNT");

    protected RemoteConfigSettings() {
    }

    /**
     * Returns false when there is no instance, the key is missing, or the value is anything other
     * than exactly "true", so "TRUE" or "1" count as off.
     */
    public static boolean isFeatureEnabled(String key) {
        String value;
        return instance != null && (value = instance.getString(key)) != null && value.equals("true");
    }

    @Override
    public final Map<String, Object> getDefaults() {
        Map<String, Object> defaults = super.getDefaults();
        defaults.put("priceInAppPurchase", "1.99");
        defaults.put("showAdsRepeatValue", 6);
        defaults.put("pingServer", "true");
        defaults.put("latestAppVersion", "178");
        defaults.put("enableCallDorado", "true");
        defaults.put("afterCallScreen1CallDorado", "true");
        defaults.put("funct_ping_f", "127");
        defaults.put("funct_app_f", "3");
        defaults.put("perf_disable", "true");
        // enableNameSearch is stored as a Boolean and showAdsRepeatValue as an int; the other
        // defaults are strings.
        defaults.put("enableNameSearch", false);
        return defaults;
    }

    @Override
    public final void onFetchComplete(boolean force) {
        super.onFetchComplete(force);
        String repeatValue = getString("showAdsRepeatValue");
        CountLimitRule countLimitRule = interstitialCount;
        // A value that does not parse, or one at or below zero, falls back to 6: "0" parses and is
        // then replaced, while "abc" throws and is replaced.
        try {
            countLimitRule.threshold = Integer.parseInt(repeatValue);
        } catch (Exception e) {
            countLimitRule.threshold = 6;
            e.printStackTrace();
        }
        if (countLimitRule.threshold <= 0) {
            countLimitRule.threshold = 6;
        }
        int latestVersion = getInt("latestAppVersion");
        AppSettings.getInstance().putInt("LATEST_APP_VERSION_CODE", latestVersion);
        Context context = AppUtils.appContext;
        int latestVersionCode = AppSettings.getInstance().getInt("LATEST_APP_VERSION_CODE");
        // 1: no version known, 2: installed version is current, 3: update available
        int updateState;
        if (latestVersionCode != 0) {
            updateState = AppInfo.getVersionCode(context) >= latestVersionCode ? 2 : 3;
        } else {
            updateState = 1;
        }
        boolean notifyUpdate = true;
        // Example: with installed code 170, latest 178 and last notified 175, the state is 3 and
        // 178 is greater than 175, so the notification shows and 178 is stored as notified; a
        // later fetch that still reports 178 finds 178 <= 178 and stays quiet.
        if (updateState != 3 || AppSettings.getInstance().getInt("LATEST_APP_VERSION_CODE") <= AppSettings.getInstance().getInt("LATEST_APP_VERSION_CODE_NOTIFIED")) {
            notifyUpdate = false;
        }
        if (notifyUpdate) {
            AppUtils.notifier.showUpdateNotification("Application Update", "A new version is available.Tap here to update.");
            AppSettings.getInstance().putInt("LATEST_APP_VERSION_CODE_NOTIFIED", latestVersion);
        }
        // Index sets built from the integer values of funct_ping_f and funct_app_f are stored
        // under key 0 of the ping and app task maps; the app value passes through BitUtils.setBit
        // with index 0 first.
        ApiTasks.pingTasks.put(0, new IndexSet(getInt("funct_ping_f")));
        ApiTasks.appTasks.put(0, new IndexSet(BitUtils.setBit(getInt("funct_app_f"), 0)));
        // Reads "perf_disable" as a boolean, logging when neither cache holds a valid value
        ConfigGetParameterHandler handler = firebaseConfig.getHandler;
        // The activated value is checked first, and the defaults cache is consulted only when the
        // activated value is absent or matches neither the true pattern nor the false pattern.
        String activatedValue = ConfigGetParameterHandler.getStringFromCache(handler.activatedConfigsCache, "perf_disable");
        if (activatedValue == null || !ConfigGetParameterHandler.TRUE_REGEX.matcher(activatedValue).matches()
                && !ConfigGetParameterHandler.FALSE_REGEX.matcher(activatedValue).matches()) {
            String defaultValue = ConfigGetParameterHandler.getStringFromCache(handler.defaultConfigsCache, "perf_disable");
            if (defaultValue == null || !ConfigGetParameterHandler.TRUE_REGEX.matcher(defaultValue).matches()
                    && !ConfigGetParameterHandler.FALSE_REGEX.matcher(defaultValue).matches()) {
                ConfigGetParameterHandler.logParameterValueDoesNotExist("perf_disable", "Boolean");
            }
        }
    }
}
