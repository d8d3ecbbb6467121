package com.albevex.core.kotlin;

import android.app.Application;

import com.albevex.core.kotlin.injection.AppComponent;
import com.albevex.core.kotlin.injection.DaggerAppComponent;
import com.albevex.core.kotlin.injection.NetworkModule;

/**
 * Application base that owns the injection component, built on first use over this context.
 */
public class AndroidApplicationApp extends Application {
    private AppComponent appComponent;

    public synchronized AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder().setNetworkModule(new NetworkModule(this)).build();
            appComponent.injectApplication(this);
        }
        return appComponent;
    }
}
