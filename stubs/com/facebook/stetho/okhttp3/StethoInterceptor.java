// Stand-in for Stetho's com.facebook.stetho.okhttp3.StethoInterceptor (stetho-okhttp3 is not
// served by the registries reached here). Stetho shows OkHttp traffic in Chrome's developer
// tools, which this host does not have: the interceptor passes each request on unchanged and
// returns the response as it comes.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
