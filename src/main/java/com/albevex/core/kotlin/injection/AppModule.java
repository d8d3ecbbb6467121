package com.albevex.core.kotlin.injection;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the application context and the Retrofit client of the caller-ID server.
 */
public class AppModule {
    /** The caller-ID server; a run or test points it at another host before the first request. */
    public static String baseUrl = "https://app.api.vendor.example/v1/";

    public final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public Retrofit provideRetrofit() {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
    }
}
