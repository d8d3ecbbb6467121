package com.albevex.core.kotlin.platform;

import android.content.Context;

public final class PlatformFactory implements a.a.b_2 {
    private final javax.a.a_2<Context> contextProvider;

    private PlatformFactory(javax.a.a_2<Context> provider) {
        assert provider != null;
        this.contextProvider = provider;
    }

    /**
     * Builds a new Platform on every call, from whatever Context the provider returns at that
     * moment.
     */
    @Override
    public final Object a() {
        return new Platform(contextProvider.a());
    }

    public static a.a.b_2<Platform> create(javax.a.a_2<Context> provider) {
        return new PlatformFactory(provider);
    }
}
