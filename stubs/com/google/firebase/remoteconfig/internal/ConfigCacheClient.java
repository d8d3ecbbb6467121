// Stand-in for Remote Config's internal cache client (fetched, active and default values each
// have one), kept in memory: a() reads the container, a(container) stores it, b() reads it as a
// Task.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;

public final class ConfigCacheClient {
    private ConfigContainer container;

    /** The stored container, or null. */
    public synchronized ConfigContainer a() {
        return container;
    }

    /** Stores container (null empties the cache); the task gives it back. */
    public synchronized Task<ConfigContainer> a(ConfigContainer container) {
        this.container = container;
        return Task.forResult(container);
    }

    /** The stored container (or null) as a finished task. */
    public synchronized Task<ConfigContainer> b() {
        return Task.forResult(container);
    }
}
