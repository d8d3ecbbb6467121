package com.albevex.core.libs.api;

import com.albevex.data.api.model.ApiResponse;
import com.albevex.data.api.model.BaseRequest;

/**
 * Told of each answer ApiClient gets: response is null when the HTTP status was not successful.
 */
public interface ResponseListener {
    void onResponse(BaseRequest request, ApiResponse response, boolean success);
}
