package com.albevex.core.kotlin.injection;

import and.p2l.lib.network.CallerIdRepository;
import and.p2l.lib.network.CallerIdRepositoryImpl;

import android.content.Context;

/**
 * The module the component is built with: the app module's context and Retrofit, and the
 * caller-ID repository bound to its implementation.
 */
public class NetworkModule extends AppModule {

    public NetworkModule(Context context) {
        super(context);
    }

    public static CallerIdRepository provideCallerIdRepository(CallerIdRepositoryImpl repository) {
        return repository;
    }
}
