// Stand-in for Remote Config's internal ConfigGetParameterHandler: the active values' cache and
// the defaults' cache; getStringFromCache(cache, key) reads one value (null when absent),
// logParameterValueDoesNotExist(key, type) logs that no value of that type exists, TRUE_REGEX and
// FALSE_REGEX are the patterns that read text as true and as false.
package com.google.firebase.remoteconfig.internal;

import android.util.Log;

import java.util.regex.Pattern;

public final class ConfigGetParameterHandler {
    public static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    public final ConfigCacheClient activatedConfigsCache;
    public final ConfigCacheClient defaultConfigsCache;

    public ConfigGetParameterHandler(ConfigCacheClient activatedCache, ConfigCacheClient defaultsCache) {
        this.activatedConfigsCache = activatedCache;
        this.defaultConfigsCache = defaultsCache;
    }

    public static String getStringFromCache(ConfigCacheClient cache, String key) {
        ConfigContainer container = cache.getBlocking();
        return container == null ? null : container.b.get(key);
    }

    public static void logParameterValueDoesNotExist(String key, String type) {
        Log.w("FirebaseRemoteConfig", "No value of type '" + type + "' exists for parameter key '" + key + "'.");
    }
}
