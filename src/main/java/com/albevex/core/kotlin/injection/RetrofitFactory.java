package com.albevex.core.kotlin.injection;

import retrofit2.Retrofit;

/**
 * Supplies Retrofit by calling provideRetrofit on the module each time a() runs.
 */
public final class RetrofitFactory implements a.a.b_2 {
    private final AppModule module;

    private RetrofitFactory(AppModule appModule) {
        assert appModule != null;
        this.module = appModule;
    }

    @Override
    public final Object a() {
        return a.a.d_2.a(module.provideRetrofit(), "Cannot return null from a non-@Nullable @Provides method");

    }

    public static a.a.b_2<Retrofit> create(AppModule appModule) {
        return new RetrofitFactory(appModule);
    }
}
