/*
 * Dagger factory that returns the module's provideRetrofit() result on each get() and throws if it
 * is null; DaggerAppComponent wraps it in DoubleCheck, so the module is asked only once.
 */
package com.albevex.core.kotlin.injection;

import retrofit2.Retrofit;

public final class RetrofitFactory implements dagger.internal.Factory {
    private final AppModule module;

    private RetrofitFactory(AppModule appModule) {
        assert appModule != null;
        this.module = appModule;
    }

    @Override
    public final Object get() {
        return dagger.internal.Preconditions.checkNotNull(module.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");

    }

    public static dagger.internal.Factory<Retrofit> create(AppModule appModule) {
        return new RetrofitFactory(appModule);
    }
}
