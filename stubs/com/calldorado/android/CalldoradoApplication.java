// Stand-in for the caller-ID SDK's missing class CalldoradoApplication: the SDK's per-process hub
// that hands out its client config, priority store and event reporter.
package com.calldorado.android;

import android.content.Context;

import app.prefs.PriorityStore;

import com.calldorado.data.ColorCustomization;

public class CalldoradoApplication {
    private static CalldoradoApplication instance;
    private final Context app;
    private final ClientConfig clientConfig;
    private final PriorityStore priorityStore;
    private final ColorCustomization colorCustomization = new ColorCustomization();

    private CalldoradoApplication(Context app) {
        this.app = app;
        clientConfig = new ClientConfig(app);
        priorityStore = new PriorityStore(app);
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) instance = new CalldoradoApplication(app);
        return instance;
    }

    public ClientConfig getClientConfig() { return clientConfig; }

    public PriorityStore getPriorityStore() { return priorityStore; }

    public ColorCustomization getColorCustomization() { return colorCustomization; }
}
