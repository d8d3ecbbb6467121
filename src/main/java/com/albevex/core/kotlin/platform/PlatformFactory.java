/*
 * Dagger factory that builds a new Platform around the provider's Context on every get(). It does
 * no null check, and any caching comes from the DoubleCheck wrapper in DaggerAppComponent.
 */
package com.albevex.core.kotlin.platform;

import android.content.Context;

public final class PlatformFactory implements dagger.internal.Factory {
    private final javax.inject.Provider<Context> contextProvider;

    private PlatformFactory(javax.inject.Provider<Context> provider) {
        assert provider != null;
        this.contextProvider = provider;
    }

    @Override
    public final Object get() {
        return new Platform(contextProvider.get());
    }

    public static dagger.internal.Factory<Platform> create(javax.inject.Provider<Context> provider) {
        return new PlatformFactory(provider);
    }
}
