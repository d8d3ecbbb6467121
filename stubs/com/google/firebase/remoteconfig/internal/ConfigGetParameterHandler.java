// Stand-in for Remote Config's internal ConfigGetParameterHandler: d is the active values'
// cache, e the defaults' cache; a(cache, key) reads one value (null when absent), a(key, type)
// logs that no value of that type exists, b and c are the patterns that read text as true and
// as false.
package com.google.firebase.remoteconfig.internal;

import android.util.Log;

import java.util.regex.Pattern;

public final class ConfigGetParameterHandler {
    public static final Pattern b = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    public static final Pattern c = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    public final ConfigCacheClient d;
    public final ConfigCacheClient e;

    public ConfigGetParameterHandler(ConfigCacheClient activatedCache, ConfigCacheClient defaultsCache) {
        this.d = activatedCache;
        this.e = defaultsCache;
    }

    public static String a(ConfigCacheClient cache, String key) {
        ConfigContainer container = cache.a();
        return container == null ? null : container.b.get(key);
    }

    public static void a(String key, String type) {
        Log.w("FirebaseRemoteConfig", "No value of type '" + type + "' exists for parameter key '" + key + "'.");
    }
}
