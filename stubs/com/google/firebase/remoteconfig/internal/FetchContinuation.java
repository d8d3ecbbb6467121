// Stand-in for the lambda of Remote Config's ConfigFetchHandler.fetch(long):
// create(handler, minimumIntervalSeconds) gives the continuation that fetches from Firebase's
// server once the fetched cache has been read. No server can be reached here: a fetch answers with the
// values a run gives it (-Dremoteconfig.values=key=value,key=value, e.g. enableNameSearch=true),
// stored as the fetched values; without them it fails with an IOException: no new values, the
// code's defaults stay, and the caller's failure listener runs.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FetchContinuation {
    private FetchContinuation() {
    }

    public static Continuation<ConfigContainer, Task<ConfigContainer>> create(ConfigFetchHandler handler, long minimumFetchIntervalSeconds) {
        return cached -> {
            String given = System.getProperty("remoteconfig.values");
            if (given == null) {
                return Task.forException(new IOException("Remote Config server cannot be reached"));
            }
            Map<String, String> values = new HashMap<>();
            for (String pair : given.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            return handler.fetchedConfigsCache.put(new ConfigContainer(values));
        };
    }
}
