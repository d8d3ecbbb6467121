package com.albevex.data.api.model;

/**
 * The server's answer to every request: status is "success" when it took the request.
 */
public class ApiResponse {
    public String status;
}
