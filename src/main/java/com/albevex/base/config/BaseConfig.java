package com.albevex.base.config;

import android.content.Context;

/**
 * The application context, set when the settings are first initialised (before
 * Application.onCreate, from the content provider) for code that runs without a context of its own.
 */
public final class BaseConfig {
    public static Context appContext;
}
