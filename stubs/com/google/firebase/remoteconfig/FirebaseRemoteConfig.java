// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig, with the fields and
// method that RuntimeHolder and RemoteConfigSettings use: frcMetadata, fetchHandler,
// fetchedConfigsCache, activatedConfigsCache, executor, getHandler and setDefaults(Map).
// Defaults set through setDefaults are kept and returned by the get-parameter handler; the caches
// live in memory. A fetch needs Firebase's server, which cannot be had here: it answers with the
// values a run gives, else it fails (see internal.FetchContinuation).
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
    public final Executor executor = Runnable::run;
    /** Fetched values, not yet active. */
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    /** Active values. */
    public final ConfigCacheClient activatedConfigsCache = new ConfigCacheClient();
    /** Defaults set through setDefaults. */
    private final ConfigCacheClient defaults = new ConfigCacheClient();
    public final ConfigMetadataClient frcMetadata;
    public final ConfigFetchHandler fetchHandler;
    public final ConfigGetParameterHandler getHandler;

    private FirebaseRemoteConfig(ConfigMetadataClient metadataClient) {
        this.frcMetadata = metadataClient;
        this.fetchHandler = new ConfigFetchHandler(executor, fetchedConfigsCache, metadataClient);
        this.getHandler = new ConfigGetParameterHandler(activatedConfigsCache, defaults);
    }

    /** The instance of the default FirebaseApp; throws if FirebaseApp.initializeApp has not run. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            FirebaseApp app = FirebaseApp.getInstance();
            instance = new FirebaseRemoteConfig(new ConfigMetadataClient(app.getApplicationContext()
                    .getSharedPreferences("frc_firebase_settings", 0)));
        }
        return instance;
    }

    /** Values are kept as strings (byte[] as UTF-8 text). */
    public void setDefaults(Map<String, Object> defaultsMap) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(), value instanceof byte[]
                    ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value));
        }
        defaults.put(new ConfigContainer(values));
    }
}
