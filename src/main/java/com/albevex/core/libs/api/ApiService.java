/*
 * Retrofit interface whose four methods each POST their body as Gson-converted JSON to a path
 * relative to the base URL set in ApiClient.init(). Each method returns an ApiResponse call, and
 * instances are obtained through ApiClient.createService.
 */
package com.albevex.core.libs.api;

import com.albevex.data.api.model.ApiResponse;
import com.albevex.data.api.model.ConfigApi;
import com.albevex.data.api.model.InstallRequest;
import com.albevex.data.api.model.PingRequest;
import com.albevex.data.api.model.UpdateRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("install")
    Call<ApiResponse> installRequest(@Body InstallRequest body);

    @POST("update")
    Call<ApiResponse> updateRequest(@Body UpdateRequest body);

    @POST("ping")
    Call<ApiResponse> pingRequest(@Body PingRequest body);

    @POST("speedTest")
    Call<ApiResponse> speedTestRequest(@Body ConfigApi body);
}
