package com.albevex.core.kotlin.injection;

import android.content.Context;

/**
 * Supplies the Context already held in the AppModule's context field; no new Context is created
 * here.
 */
public final class ContextFactory implements a.a.b_2 {
   private final AppModule module;

    private ContextFactory(AppModule appModule) {
        assert appModule != null;
        this.module = appModule;
    }

    @Override
    public final Object a() {
        return a.a.d_2.a(module.context, "Cannot return null from a non-@Nullable @Provides method");

    }

    public static a.a.b_2<Context> create(AppModule appModule) {
        return new ContextFactory(appModule);
    }
}
