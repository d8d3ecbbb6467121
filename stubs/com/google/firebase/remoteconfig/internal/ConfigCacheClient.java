// Stand-in for Remote Config's internal cache client (fetched, active and default values each
// have one), kept in memory: getBlocking() reads the container, put(container) stores it, get()
// reads it as a Task.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

public final class ConfigCacheClient {
    private ConfigContainer container;

    /** The stored container, or null. */
    public synchronized ConfigContainer getBlocking() {
        return container;
    }

    /** Stores container (null empties the cache); the task gives it back. */
    public synchronized Task<ConfigContainer> put(ConfigContainer container) {
        this.container = container;
        return Task.forResult(container);
    }

    /** The stored container (or null) as a finished task. */
    public synchronized Task<ConfigContainer> get() {
        return Task.forResult(container);
    }
}
