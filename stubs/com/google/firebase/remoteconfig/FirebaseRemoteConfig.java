// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig, with the obfuscated
// fields and method that RuntimeHolder and RemoteConfigSettings use: h (metadata client),
// f_3 (fetch handler), c (fetched cache), d (activated cache), b (executor), g (get-parameter
// handler) and a(Map) (setDefaults). Defaults set through a(Map) are kept and returned by the
// get-parameter handler; the caches live in memory. A fetch needs Firebase's server, which
// cannot be had here: it answers with the values a run gives, else it fails (see internal.h).
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /** Executor for listeners; runs them on the calling thread. */
    public final Executor b = Runnable::run;
    /** Fetched values, not yet active. */
    public final ConfigCacheClient c = new ConfigCacheClient();
    /** Active values. */
    public final ConfigCacheClient d = new ConfigCacheClient();
    /** Defaults set through a(Map). */
    private final ConfigCacheClient defaults = new ConfigCacheClient();
    public final ConfigMetadataClient h;
    public final ConfigFetchHandler f_3;
    public final ConfigGetParameterHandler g;

    private FirebaseRemoteConfig(ConfigMetadataClient metadataClient) {
        this.h = metadataClient;
        this.f_3 = new ConfigFetchHandler(b, c, metadataClient);
        this.g = new ConfigGetParameterHandler(d, defaults);
    }

    /** The instance of the default FirebaseApp; throws if FirebaseApp.a(context) has not run. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            FirebaseApp app = FirebaseApp.getInstance();
            instance = new FirebaseRemoteConfig(new ConfigMetadataClient(app.getApplicationContext()
                    .getSharedPreferences("frc_firebase_settings", 0)));
        }
        return instance;
    }

    /** setDefaults(Map): values are kept as strings (byte[] as UTF-8 text). */
    public void a(Map<String, Object> defaultsMap) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(), value instanceof byte[]
                    ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value));
        }
        defaults.a(new ConfigContainer(values));
    }
}
