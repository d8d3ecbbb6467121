/*
 * Dagger factory for the CallerIdRepository binding. Each get() pulls a CallerIdRepositoryImpl
 * from the supplied provider, passes it to the static NetworkModule.provideCallerIdRepository, and
 * throws if the result is null.
 */
package com.albevex.core.kotlin.injection;

import and.p2l.lib.network.CallerIdRepository;
import and.p2l.lib.network.CallerIdRepositoryImpl;

public final class NetworkClientFactory implements dagger.internal.Factory {
    private final NetworkModule module;

    private final javax.inject.Provider<CallerIdRepositoryImpl> provider;

    private NetworkClientFactory(NetworkModule networkModule, javax.inject.Provider<CallerIdRepositoryImpl> provider) {
        assert networkModule != null;
        this.module = networkModule;
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        // The provider's get() runs on every call here; DaggerAppComponent wraps this factory in
        // DoubleCheck, so in that graph the implementation is fetched only once.
        return dagger.internal.Preconditions.checkNotNull(NetworkModule.provideCallerIdRepository(provider
                .get()), "Cannot return null from a non-@Nullable @Provides method");

    }

    public static dagger.internal.Factory<CallerIdRepository> create(NetworkModule networkModule, javax.inject.Provider<CallerIdRepositoryImpl> provider) {
        return new NetworkClientFactory(networkModule, provider);
    }
}
