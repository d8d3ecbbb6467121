// Stand-in for Remote Config's internal ConfigFetchHandler: its executor, the fetched values'
// cache and the metadata client. The fetch itself is FetchContinuation.create(handler, interval).
package com.google.firebase.remoteconfig.internal;

import java.util.concurrent.Executor;

public final class ConfigFetchHandler {
    public final Executor executor;
    public final ConfigCacheClient fetchedConfigsCache;
    public final ConfigMetadataClient frcMetadata;

    public ConfigFetchHandler(Executor executor, ConfigCacheClient fetchedCache, ConfigMetadataClient metadataClient) {
        this.executor = executor;
        this.fetchedConfigsCache = fetchedCache;
        this.frcMetadata = metadataClient;
    }
}
