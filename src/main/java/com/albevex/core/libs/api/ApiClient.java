/*
 * Sends JSON requests through a shared Retrofit client and reports whether the server answered
 * with status "success". init() must run first: it builds the Gson with custom serializers for
 * UpdateRequest and PingRequest, an OkHttp client with timeouts, header injection and retries, and
 * stores the Retrofit instance in static state that createService() uses. Each ApiClient then runs
 * one call synchronously in executeRequest(), which passes the result through onResponse() to the
 * listener. A static failure counter shared by all instances blocks further requests once it
 * reaches 50.
 */
package com.albevex.core.libs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.albevex.data.api.model.ApiResponse;
import com.albevex.data.api.model.BaseRequest;
import com.albevex.data.api.model.PingRequest;
import com.albevex.data.api.model.UpdateRequest;
import com.albevex.core.util.DebugLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient<T> implements Callback<ApiResponse> {
    private static Retrofit retrofit;
    private static String baseUrl;
    private BaseRequest request;
    private ResponseListener listener;
    private boolean success = false;
    public static int failures = 0;

    public ApiClient(ResponseListener responseListener) {
        listener = responseListener;
    }

    public static void init(String baseURL, Interceptor interceptor) {
        // A JVM system property named api.baseUrl, when set, overrides the URL passed in.
        baseUrl = System.getProperty("api.baseUrl", baseURL);

        Gson gson = new GsonBuilder().registerTypeAdapter(UpdateRequest.class, new UpdateRequest
            .UpdateRequestSerializer()).registerTypeAdapter(PingRequest.class, new PingRequest.PingRequestAdapter()).create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS);

        // Network interceptors run once per network attempt, inside the application interceptor
        // added below, so this one also sees each retry.
        builder.addNetworkInterceptor(interceptor);
        builder.addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Chain chain) throws IOException {
                if (chain == null) return null;
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder = original.newBuilder().addHeader("x-api-key", "YOUR_API_KEY");

                Request request = requestBuilder.build();
                Response response = chain.proceed(request);

                // Allows up to three retries after the first attempt, each after a 3000 ms pause.
                // A request that keeps failing is therefore sent four times, and the last response
                // is returned even when it is unsuccessful.
                int tryCount = 0;
                while (!response.isSuccessful() && tryCount < 3) {

                    timber.log.Timber.d("intercept : Request is not successful - " + tryCount);

                    tryCount++;

                    // Wait before retrying
                    DebugLog.sleep(3000, "okhttp3 retry");

                    // retry the request
                    response.close();
                    response = chain.proceed(request);
                }

                return response;
            }
        });
        final OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson)).client
            (client).build();
    }

    public static Object createService(Class<?> serviceClass) {
        return retrofit.create(serviceClass);
    }


    /**
     * Runs the call on the calling thread and returns the success flag that onResponse sets. It
     * returns false without sending when 50 failures have accumulated or call is null, and also on
     * an IOException.
     */
    final boolean executeRequest(BaseRequest request, Call<ApiResponse> call) {
        this.request = request;
        //Get response from server
        if(failures < 50 && call != null) {
            try {
                onResponse(call, call.execute());
                return success;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public final void onResponse(Call<ApiResponse> innerCall, retrofit2.Response<ApiResponse> apiResponse) {
        if (apiResponse != null) {
            ApiResponse response = null;
            this.success = false;
            if (apiResponse.isSuccessful()) {
                response = apiResponse.body();
                // Only an HTTP success whose body has status "success" sets success. A missing
                // body or any other status counts toward the shared failure total.
                if (response != null && response.status != null && response.status.equals("success")) {
                    this.success = true;
                    timber.log.Timber.d("Response Success :: Status Success");
                } else {
                    timber.log.Timber.d("Response Success :: Status Failure");
                    ApiClient.failures += 1;
                }
            } else {
                timber.log.Timber.d("Response Failure :: Status NA");
                ApiClient.failures += 1;
            }

            if (listener != null) {
                // response stays null when the HTTP call failed, so listeners must cope with a
                // null body.
                listener.onResponse(this.request, response, success);
            }
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse> call, Throwable t) {
        // Reached only through asynchronous enqueue; executeRequest handles IOException itself and
        // never calls this.
        t.printStackTrace();
    }

}
