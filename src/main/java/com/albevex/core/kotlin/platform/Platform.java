package com.albevex.core.kotlin.platform;

import android.content.Context;

/**
 * The Android services the network layer needs, reached through the application context.
 */
public final class Platform {
    public final Context context;

    public Platform(Context context) {
        this.context = context;
    }
}
