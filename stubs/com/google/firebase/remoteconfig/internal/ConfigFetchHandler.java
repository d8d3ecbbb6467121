// Stand-in for Remote Config's internal ConfigFetchHandler: c is its executor, d the fetched
// values' cache, e the metadata client. The fetch itself is internal.h.a(handler, interval).
package com.google.firebase.remoteconfig.internal;

import java.util.concurrent.Executor;

public final class ConfigFetchHandler {
    public final Executor c;
    public final ConfigCacheClient d;
    public final ConfigMetadataClient e;

    public ConfigFetchHandler(Executor executor, ConfigCacheClient fetchedCache, ConfigMetadataClient metadataClient) {
        this.c = executor;
        this.d = fetchedCache;
        this.e = metadataClient;
    }
}
