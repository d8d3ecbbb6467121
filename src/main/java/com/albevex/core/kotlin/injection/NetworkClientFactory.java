package com.albevex.core.kotlin.injection;

import and.p2l.lib.network.CallerIdRepository;
import and.p2l.lib.network.CallerIdRepositoryImpl;

/**
 * Supplies the CallerIdRepository by passing whatever provider yields on each call into the static
 * provideCallerIdRepository; the module field is kept but not read.
 */
public final class NetworkClientFactory implements a.a.b_2 {
    private final NetworkModule module;

    private final javax.a.a_2<CallerIdRepositoryImpl> provider;

    private NetworkClientFactory(NetworkModule networkModule, javax.a.a_2<CallerIdRepositoryImpl> provider) {
        assert networkModule != null;
        this.module = networkModule;
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public final Object a() {
        return a.a.d_2.a(NetworkModule.provideCallerIdRepository(provider
                .a()), "Cannot return null from a non-@Nullable @Provides method");

    }

    public static a.a.b_2<CallerIdRepository> create(NetworkModule networkModule, javax.a.a_2<CallerIdRepositoryImpl> provider) {
        return new NetworkClientFactory(networkModule, provider);
    }
}
