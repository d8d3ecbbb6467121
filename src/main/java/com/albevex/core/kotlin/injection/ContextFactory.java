/*
 * Supplies the application Context held by the AppModule as a Dagger factory: each get() reads the
 * module's context field and throws, with the given message, if it is null.
 */
package com.albevex.core.kotlin.injection;

import android.content.Context;

public final class ContextFactory implements dagger.internal.Factory {
   private final AppModule module;

    private ContextFactory(AppModule appModule) {
        assert appModule != null;
        this.module = appModule;
    }

    @Override
    public final Object get() {
        return dagger.internal.Preconditions.checkNotNull(module.context, "Cannot return null from a non-@Nullable @Provides method");

    }

    public static dagger.internal.Factory<Context> create(AppModule appModule) {
        return new ContextFactory(appModule);
    }
}
