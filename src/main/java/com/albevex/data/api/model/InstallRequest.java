package com.albevex.data.api.model;

/**
 * Registers the install: the store it came from, the network country and the install time.
 */
public class InstallRequest extends BaseRequest {
    public String publisher;
    public String country;
    public long installTime;
}
